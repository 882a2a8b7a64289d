package com.sdk.android.internal;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.dorbevex.android.internal.ComponentsContainer;
import com.dorbevex.android.internal.SdkState;

/**
 * This device as the SDK sees it.
 */
public class DeviceInfo {

    /** The SDK's id for this device, or null before the SDK is started. */
    public static String getDeviceId() {
        // The container is read once into a local, so it cannot turn null between the check and
        // the use.
        ComponentsContainer container = SdkState.container;
        return container == null ? null : container.deviceId;
    }

    /** Width and height of the screen in pixels. */
    public static int[] getScreenSize() {
        // System resources give the whole display's metrics, not a window's, and need no context.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
