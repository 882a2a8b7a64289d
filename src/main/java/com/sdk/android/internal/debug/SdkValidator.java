package com.sdk.android.internal.debug;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dorbevex.android.internal.ComponentsContainer;
import com.dorbevex.android.internal.SdkState;
import com.dorbevex.android.internal.activities.DeviceIdActivity;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.listener.FaSdkReceiver;

/**
 * Checks that the app has set the SDK up (started, server address, permission, components in the
 * manifest) and logs each finding, until turned off.
 */
public class SdkValidator {
    private static final Logger LOG = new Logger(SdkValidator.class);
    /**
     * volatile, so that setActive on one thread is seen by validate on another.
     */
    private static volatile boolean active = true;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public static void validate(Context context) {
        if (!active) {
            return;
        }
        // Read once, so both checks below see the same container even if SdkState.container
        // changes in between.
        ComponentsContainer container = SdkState.container;
        report(container != null, "SDK started");
        // The && keeps the configuration from being read when the container is null.
        report(container != null && container.configuration.getServerUrl() != null, "server address set (dorbevex.server.url)");
        report(context.checkSelfPermission(Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED, "INTERNET permission");
        // FaSdkReceiver is looked up as a receiver and every other class as an activity. A new
        // entry that is neither needs its own branch in isDeclared.
        for (Class<?> component : new Class<?>[]{DialogActivity.class, InAppTemplateActivity.class, InAppUrlActivity.class, DeviceIdActivity.class, FaSdkReceiver.class}) {
            report(isDeclared(context, component), component.getSimpleName() + " in the manifest");
        }
    }

    private static boolean isDeclared(Context context, Class<?> component) {
        ComponentName name = new ComponentName(context, component);
        try {
            // Receivers are found with getReceiverInfo and activities with getActivityInfo. Either
            // throws NameNotFoundException when the component is not declared.
            if (component == FaSdkReceiver.class) {
                context.getPackageManager().getReceiverInfo(name, 0);
            } else {
                context.getPackageManager().getActivityInfo(name, 0);
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Findings only go to the log. Nothing is thrown, so a failed check never stops the app.
     */
    private static void report(boolean ok, String check) {
        if (ok) {
            LOG.debug("validation ok: " + check);
        } else {
            LOG.warn("validation failed: " + check);
        }
    }
}
