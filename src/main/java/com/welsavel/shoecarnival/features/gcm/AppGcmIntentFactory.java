/*
 * Supplies the SDK's push handling with notification settings and the intent that opens
 * MainActivity. onConfigureNotification stores the title and message in notificationContents
 * before delegating to the base class. createIntent later copies them into the launch intent's
 * extras, so it depends on onConfigureNotification having run first on the same instance;
 * otherwise those two extras are null. Sound, vibration and light defaults follow the device's
 * current ringer mode. getNotificationPendingIntent wraps the launch intent for the notification
 * tap.
 */
package com.welsavel.shoecarnival.features.gcm;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.gson.JsonObject;
import com.welsavel.sdk.gcm.GcmIntentFactory;
import com.welsavel.sdk.utility.SdkUtils;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;

public class AppGcmIntentFactory extends GcmIntentFactory {

    /**
     * Extra keys under which createIntent passes the script data and notification text to
     * MainActivity.
     */
    public static final String SCRIPT_TYPE = "script_type";
    public static final String SCRIPT_VALUE = "script_value";
    public static final String NOTIFICATION_TITLE = "notification_title";
    public static final String NOTIFICATION_MSG = "notification_message";
    /**
     * Slot indices into notificationContents.
     */
    private static final int TITLE = 0;
    private static final int MESSAGE = 1;
    /**
     * Written by onConfigureNotification and read by createIntent; it holds only the most recent
     * title and message.
     */
    private final String[] notificationContents = new String[2];

    public AppGcmIntentFactory(Context context) {
        super(context);
    }

    @Override
    public boolean canDisplayNotifications() {
        return true;
    }

    @Override
    protected RemoteViews createNotificationView(String scriptType, String scriptValue,
                                                 String title, String message) {
        return null;
    }

    @Override
    protected void onConfigureNotification(String title, String message,
                                           String scriptType, String scriptValue,
                                           NotificationCompat.Builder notificationBuilder) {
        // Saved first so that createIntent can put them on the launch intent.
        saveNotificationContents(title, message);
        super.onConfigureNotification(title, message, scriptType, scriptValue, notificationBuilder);

        notificationBuilder.setSmallIcon(R.mipmap.ic_stat_gcm);

        int notificationDefaults = 0;

        final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        // Picks notification defaults from the ringer mode. Any other value leaves
        // notificationDefaults at 0, which means no default sound, vibration or lights.
        switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                // DEFAULT_ALL already covers sound, vibration and lights.
                notificationDefaults = notificationDefaults | Notification.DEFAULT_ALL;
                break;
            // There is no break here, so vibrate mode falls through to add DEFAULT_LIGHTS. Vibrate
            // mode therefore gives vibration (only if VIBRATE is granted) plus lights, while
            // silent mode gives lights alone.
            case AudioManager.RINGER_MODE_VIBRATE:
                if (SdkUtils.checkPermission(getContext(), Manifest.permission.VIBRATE)) {
                    notificationDefaults = notificationDefaults | Notification.DEFAULT_VIBRATE;
                }
            case AudioManager.RINGER_MODE_SILENT:
                notificationDefaults = notificationDefaults | Notification.DEFAULT_LIGHTS;
                break;
        }

        notificationBuilder.setDefaults(notificationDefaults);

    }

    private void saveNotificationContents(String title, String message) {
        notificationContents[TITLE] = title;
        notificationContents[MESSAGE] = message;
    }

    @Override
    public Intent createIntent(String scriptType, String scriptValue,
                               String title, String message,
                               JsonObject extras) {

        final Intent rootIntent = new Intent(getContext(), MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and removes any activities above it.
        // NEW_TASK allows the start from a non-activity context such as the service.
        rootIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        rootIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        rootIntent.putExtra(SCRIPT_TYPE, scriptType);
        rootIntent.putExtra(SCRIPT_VALUE, scriptValue);
        // Title and message are taken from the saved notificationContents, not from this method's
        // title and message parameters.
        rootIntent.putExtra(NOTIFICATION_TITLE, notificationContents[TITLE]);
        rootIntent.putExtra(NOTIFICATION_MSG, notificationContents[MESSAGE]);

        return rootIntent;
    }

    @Override
    public PendingIntent getNotificationPendingIntent(Intent resultIntent,
                                                      int requestCode, String scriptType,
                                                      String scriptValue) {
        // Without FLAG_UPDATE_CURRENT a matching PendingIntent with the same request code is reused
        // without updating its extras, so requestCode must differ per notification for each to carry
        // its own script data. FLAG_IMMUTABLE: Android 12+ refuses one without a mutability flag.
        return PendingIntent.getActivity(getContext(), requestCode,
                resultIntent, PendingIntent.FLAG_IMMUTABLE);
    }
}
