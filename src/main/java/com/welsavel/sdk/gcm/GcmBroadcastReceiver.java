package com.welsavel.sdk.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.welsavel.sdk.WelsavelSdk;

/**
 * Receives the push messages Android delivers (action com.google.android.c2dm.intent.RECEIVE)
 * and hands each to the app's {@link GcmBaseIntentService}, named by the subclass, holding a wake
 * lock until the service has handled it.
 */
@SuppressWarnings("deprecation")
public abstract class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    private static final String TAG = "GcmBroadcastReceiver";

    /**
     * The class name of the app's {@link GcmBaseIntentService}.
     */
    protected abstract String getGCMIntentServiceClassName(Context context);

    @Override
    public void onReceive(Context context, Intent intent) {
        // The service must be in this app's package. Only its class name comes from the subclass.
        final ComponentName service = new ComponentName(context.getPackageName(), getGCMIntentServiceClassName(context));
        // Returns null when no such service exists, and in that case no wake lock is held.
        if (startWakefulService(context, intent.setComponent(service)) == null) {
            WelsavelSdk.getLogger().w(TAG, "No push message service " + service);
        }
        // Marks the broadcast as handled whether or not the service started.
        setResultCode(Activity.RESULT_OK);
    }
}
