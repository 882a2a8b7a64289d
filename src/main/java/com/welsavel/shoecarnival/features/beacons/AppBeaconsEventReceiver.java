/*
 * Tells the library's beacon event receiver which service should handle events by returning
 * AppBeaconsEventIntentService's canonical class name.
 */
package com.welsavel.shoecarnival.features.beacons;

import android.content.Context;

import com.welsavel.sdk.beacons.SdkBeaconsEventReceiver;

public class AppBeaconsEventReceiver extends SdkBeaconsEventReceiver {

    @Override
    protected String getBeaconEventServiceClassName(Context context) {
        return AppBeaconsEventIntentService.class.getCanonicalName();
    }
}
