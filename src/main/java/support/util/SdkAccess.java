package support.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.dorbevex.android.internal.ComponentsContainer;
import com.dorbevex.android.internal.SdkState;
import com.dorbevex.android.internal.listener.FaSdkReceiver;
import com.inject.core.Injectable;

/**
 * Entry points of the SDK's components into the running SDK.
 */
public class SdkAccess {

    /** Hands the SDK's components to the target; false when the SDK has not been started. */
    public static boolean injectInto(Injectable target) {
        // The container is read once into a local, so the null check and the use see the same
        // object even if SdkState.container changes between them.
        ComponentsContainer container = SdkState.container;
        if (container == null) {
            return false;
        }
        target.inject(container);
        return true;
    }

    /** A campaign screen coming back counts as activity in the running session. */
    public static void setActivityState(Activity activity, boolean inBackground) {
        ComponentsContainer container = SdkState.container;
        // Without a running SDK, the call does nothing.
        if (container != null) {
            container.sessionManager.setInBackground(inBackground);
        }
    }

    /** The active network's type in lower case, or "none". */
    public static String getConnectivity(Context context) {
        // A missing ConnectivityManager or active network, or one that is not connected, gives
        // "none".
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // For example, the type name "WIFI" becomes "wifi".
        return info == null || !info.isConnected() ? "none" : info.getTypeName().toLowerCase();
    }

    /** Sends the action to FaSdkReceiver after the delay; a new alarm for an action replaces the old one. */
    public static void scheduleAlarm(Context context, String action, long delayMillis) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code is the action's hash code. The same action therefore maps to the same
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes its extras. FLAG_IMMUTABLE is required
        // from Android 12.
        PendingIntent operation = PendingIntent.getBroadcast(context, action.hashCode(), FaSdkReceiver.createActionIntent(context, action), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // ELAPSED_REALTIME counts time since boot, so wall-clock changes do not move the alarm. It
        // does not wake the device; it fires at the next wake after the delay.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delayMillis, operation);
    }
}
