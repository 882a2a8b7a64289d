package com.welsavel.sdk.gcm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;

/**
 * Builds the notification of a push message: its look ({@link #onConfigureNotification}, an
 * optional custom view), the intent its tap starts ({@link #createIntent}) and the pending intent
 * that carries it ({@link #getNotificationPendingIntent}). The app's subclass names the screen.
 */
public abstract class GcmIntentFactory {
    /** The notification channel of push messages. */
    public static final String CHANNEL_ID = "gps_sdk_gcm_messages";

    private final Context context;

    public GcmIntentFactory(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Whether push messages may be shown as notifications; by default, whether the user allows
     * the app's notifications.
     */
    public boolean canDisplayNotifications() {
        // Reflects the user's switch for the whole app, not for the channel.
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A custom view for the notification, or null for the standard one.
     */
    protected RemoteViews createNotificationView(String scriptType, String scriptValue,
                                                 String title, String message) {
        return null;
    }

    /**
     * Sets the notification's title, message, icon, defaults and custom view.
     */
    protected void onConfigureNotification(String title, String message,
                                           String scriptType, String scriptValue,
                                           NotificationCompat.Builder notificationBuilder) {
        // The small icon is the app's own icon. BigTextStyle lets a long message expand past one
        // line. From Android 8 the channel's importance outweighs the priority and defaults set
        // here.
        notificationBuilder.setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setDefaults(Notification.DEFAULT_ALL);
        final RemoteViews view = createNotificationView(scriptType, scriptValue, title, message);
        if (view != null) {
            // A custom view replaces the standard layout that shows the title and text.
            notificationBuilder.setContent(view);
        }
    }

    /**
     * The intent the notification's tap starts, carrying the message's action.
     */
    public abstract Intent createIntent(String scriptType, String scriptValue,
                                        String title, String message,
                                        JsonObject extras);

    /**
     * The pending intent that starts the tap's intent; each notification has its own request code.
     */
    public PendingIntent getNotificationPendingIntent(Intent resultIntent, int requestCode,
                                                      String scriptType, String scriptValue) {
        // Request codes differ per notification, so FLAG_UPDATE_CURRENT cannot overwrite another
        // notification's extras. FLAG_IMMUTABLE stops other apps from changing the intent.
        return PendingIntent.getActivity(context, requestCode, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The whole notification: configured, then given the pending intent of its tap.
     */
    public Notification createNotification(String title, String message,
                                           String scriptType, String scriptValue,
                                           JsonObject extras, int requestCode) {
        // Uses the channel the service creates before posting.
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        onConfigureNotification(title, message, scriptType, scriptValue, builder);
        final Intent intent = createIntent(scriptType, scriptValue, title, message, extras);
        // A null intent leaves the notification with no tap action.
        if (intent != null) {
            builder.setContentIntent(getNotificationPendingIntent(intent, requestCode, scriptType, scriptValue));
        }
        return builder.build();
    }
}
