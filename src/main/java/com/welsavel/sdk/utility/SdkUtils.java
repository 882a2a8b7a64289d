package com.welsavel.sdk.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Patterns;

import com.welsavel.sdk.WelsavelSdk;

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
}
