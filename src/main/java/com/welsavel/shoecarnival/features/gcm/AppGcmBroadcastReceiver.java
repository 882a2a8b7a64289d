/*
 * Push-message receiver that makes the SDK base receiver hand incoming messages to
 * AppGcmIntentService, named by its canonical class name.
 */
package com.welsavel.shoecarnival.features.gcm;

import android.content.Context;

import com.welsavel.sdk.gcm.GcmBroadcastReceiver;

public class AppGcmBroadcastReceiver extends GcmBroadcastReceiver {

    @Override
    protected String getGCMIntentServiceClassName(Context context) {
        return AppGcmIntentService.class.getCanonicalName();
    }
}
