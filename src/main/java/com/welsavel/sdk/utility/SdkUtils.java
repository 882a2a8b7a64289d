package com.welsavel.sdk.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;

import java.io.Closeable;

public final class SdkUtils {
    private SdkUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isEmailValid(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void closeQuietlyOrLogException(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                WelsavelSdk.getLogger().w("SdkUtils", message, e);
            }
        }
    }

    /**
     * A link of an answer given as a path on the commerce server ("/images/a.png") made whole
     * against the environment's host, or against the host set in the system property
     * {@value ConfigManager#HOST_PROPERTY} when there is one; a whole URL stays as it is.
     */
    public static String resolveLink(GpEnvironment environment, String link) {
        if (TextUtils.isEmpty(link) || Uri.parse(link).getScheme() != null) {
            return link;
        }
        String host = System.getProperty(ConfigManager.HOST_PROPERTY);
        if (TextUtils.isEmpty(host) && environment != null) {
            host = environment.getHostName();
        }
        if (TextUtils.isEmpty(host)) {
            return link;
        }
        if (Uri.parse(host).getScheme() == null) {
            host = "http://" + host;
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host + (link.startsWith("/") ? link : "/" + link);
    }

    /**
     * The same, against the environment of the SDK started last.
     */
    public static String resolveLink(String link) {
        WelsavelSdk sdk = WelsavelSdk.getDefaultInstance();
        return resolveLink(sdk != null ? sdk.getEnvironment() : null, link);
    }
}
