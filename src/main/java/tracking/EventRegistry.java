package tracking;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import app.analytics.AnalyticsConfig;
import app.analytics.ConfigKey;
import app.analytics.LifecycleEvent;
import app.model.ConfigSource;
import app.telemetry.EventClient;
import app.telemetry.EventDispatcher;
import app.transport.ConnectionFactory;
import app.transport.PropertyFetcher;

/**
 * How the application starts the telemetry client: initialize, then register lifecycleCallbacks
 * and enqueue events on dispatcher.
 */
public final class EventRegistry {
    /**
     * This is the dispatcher of the client's own work thread, where initialize and every lifecycle
     * event run.
     */
    public static final EventDispatcher dispatcher = EventDispatcher.instance;

    /**
     * Each callback forwards to the dispatcher. Only created and save-state pass a Bundle; the
     * others pass null.
     */
    public static final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_CREATED, activity, state);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_STARTED, activity, null);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_RESUMED, activity, null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_PAUSED, activity, null);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_STOPPED, activity, null);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_SAVE_INSTANCE_STATE, activity, state);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            dispatcher.onActivityEvent(LifecycleEvent.ON_DESTROYED, activity, null);
        }
    };

    /**
     * On the dispatcher's thread: fetches the remote properties for this user, starts the client
     * with them and lets the dispatcher run (state 2). Events enqueued after this call wait behind
     * it on that thread.
     */
    public static void initialize(Context context, String mobileUid) {
        // The task keeps the application context, so no activity stays held while it waits on the
        // work thread.
        Context appContext = context.getApplicationContext();
        // The fetch and its retries run on the dispatcher's thread, so the caller's thread is
        // never blocked.
        dispatcher.executor.execute(() -> {
            AnalyticsConfig config = new AnalyticsConfig(mobileUid);
            // The connection factory must be set before the fetch, because the fetch reads it from
            // these settings.
            config.settings.connectionFactory = new ConnectionFactory(config.settings.getInt(ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT));
            ConfigSource properties = PropertyFetcher.fetchWithRetry(config.apiKey, mobileUid, config.settings, config.settings.getInt(ConfigKey.NETWORK_MAX_RETRIES));
            properties.source = config;
            // The dispatcher reaches state 2 only when the client's own initialize reports
            // success. On failure, it stays in the state it was in.
            if (EventClient.instance.initialize(appContext, properties)) {
                dispatcher.setState(2);
            }
        });
    }
}
