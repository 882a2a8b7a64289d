package utils;

import android.content.Context;
import android.provider.Settings;

/** The device's id, and the telemetry client's log level. */
public abstract class DeviceUtils {
    public static int logLevel;

    /** Android's id for this app on this device. */
    public static String getDeviceUID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
