package utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.util.UUID;

/** The device's id, and the telemetry client's log level. */
public abstract class DeviceUtils {
    /**
     * Held statically, so one value serves the whole process.
     */
    public static int logLevel;

    /**
     * Android's id for this app on this device; never null (its caller checks that): where the
     * device gives none, an id made once and kept in the app's preferences.
     */
    public static String getDeviceUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            return androidId;
        }
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        if (!preferences.contains("uid")) {
            // contains() keeps an id made once for every later call; commit() writes
            // synchronously, so the read below sees it.
            preferences.edit().putString("uid", UUID.randomUUID().toString()).commit();
        }
        // Not null here: the key was either present or has just been written.
        return preferences.getString("uid", null);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
