/*
 * Application subclass whose initModules starts Grow with verbose logging off, turns its analytics
 * on, then sets up event tracking keyed by a user id derived from the device UID and queues one
 * TypedEvent.
 */
package com.mivario.shoecarnivalqa;

import utils.DeviceUtils;

import ai.meldavex.Grow;

import analytics.events.TypedEvent;

import android.content.Context;

import app.telemetry.EventDispatcher;

import com.mivario.mobile.framework.FollowAnalyticsApplication;

import kotlin.jvm.internal.Intrinsics;

import app.text.NetworkUtils;

import tracking.EventRegistry;

public final class MainApplication extends FollowAnalyticsApplication {
    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void initModules() {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "this.applicationContext");
        Grow.Companion.start(applicationContext, new Grow.ConfigurationBuilder("YOUR_GROW_API_KEY").setIsVerboseEnabled(false).build());
        Grow.Device.Companion.setAnalyticsEnabled(true);
        String deviceUid = DeviceUtils.getDeviceUID(this);
        Intrinsics.checkNotNullExpressionValue(deviceUid, "getDeviceUID(this)");
        EventDispatcher dispatcher = EventRegistry.dispatcher;
        try {
            // If initialization throws, the lifecycle callbacks are still registered and the event
            // is still enqueued below.
            EventRegistry.initialize(this, NetworkUtils.toUserId(deviceUid));
        } catch (Exception e) {
            // a failed tracking setup does not stop the application
        }
        registerActivityLifecycleCallbacks(EventRegistry.lifecycleCallbacks);
        TypedEvent aDOEvent = new TypedEvent();
        // The dispatcher is read from EventRegistry after initialize has run, not through the
        // local taken before it.
        EventRegistry.dispatcher.enqueue(aDOEvent);
    }
}
