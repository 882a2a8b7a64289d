package com.welsavel.sdk;

import android.app.Activity;

import java.util.List;

/**
 * Told by the SDK how a feature's runtime permissions stand, set with
 * {@link WelsavelSdk#setSdkPermissionsListener}.
 */
public interface SdkPermissionsListener {
    void onShowSdkPermissionsRationale(Activity activity, SdkPermissionsRationaleHandler callback, List<String> sdkPermissionsRequired);

    /**
     * Both lists are non-empty. The callback asks again for every permission of the last request,
     * granted ones included.
     */
    void onHandleSdkPartialPermissionsDenial(Activity activity, SdkPermissionsRationaleHandler callback, List<String> grantedPermissions, List<String> deniedPermissions);

    /**
     * Every permission asked for was denied, so the list holds them all.
     */
    void onHandleSdkFullPermissionsDenial(Activity activity, SdkPermissionsRationaleHandler callback, List<String> deniedPermissions);

    void onSdkPermissionsGranted(Activity activity);
}
