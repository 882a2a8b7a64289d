package com.welsavel.sdk.beacons;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's beacon events (broadcast with {@link SdkBeacons#ACTION_BEACON_EVENT} to the
 * app's own package) and starts the app's event service, named by the subclass, with the event.
 */
public abstract class SdkBeaconsEventReceiver extends BroadcastReceiver {
    private static final String TAG = "SdkBeaconsEventReceiver";

    /**
     * The class name of the app's {@link SdkBeaconsEventBaseIntentService}.
     */
    protected abstract String getBeaconEventServiceClassName(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the SDK's beacon action is handled.
        if (intent == null || !SdkBeacons.ACTION_BEACON_EVENT.equals(intent.getAction())) {
            return;
        }
        // The copy carries the event type and all event extras to the service.
        final Intent serviceIntent = new Intent(intent);
        serviceIntent.setComponent(new ComponentName(context.getPackageName(), getBeaconEventServiceClassName(context)));
        // startService returns null when the app declares no such service.
        if (context.startService(serviceIntent) == null) {
            com.welsavel.sdk.WelsavelSdk.getLogger().w(TAG, "No beacon event service " + serviceIntent.getComponent());
        }
    }
}
