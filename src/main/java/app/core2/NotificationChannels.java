package app.core2;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.Color;

/** Helpers for the app's notification channels. */
@SuppressWarnings("unused")
public abstract class NotificationChannels {

  public static void ensureChannels() {

  }

  // add a light color to the notification channel
  public static void setChannelLightColor(NotificationChannel channel) {
    // configure the notification channel.
    channel.setLightColor(Color.BLUE);
  }

  // add a vibration to the notification channel
  public static void setChannelVibration(NotificationChannel channel) {
    // Channel settings take effect only before the channel is registered with NotificationManager.
    channel.enableVibration(true);
  }

  // enable light pulse on the notification channel
  public static void enableChannelLights(NotificationChannel channel) {
    channel.enableLights(true);
  }

  // show badge on the notification channel
  public static void setChannelBadge(NotificationChannel channel) {
    channel.setShowBadge(true);
  }

  /**
   * Returns null until a channel with this id has been created.
   */
  public static NotificationChannel getBrandChannel(NotificationManager manager) {
    return manager.getNotificationChannel("app.channelId");
  }

  public static NotificationChannel createBrandChannel(CharSequence name) {
    // Create the NotificationChannel
    final NotificationChannel channel = new NotificationChannel("app.channelId", name, NotificationManager.IMPORTANCE_DEFAULT);
    return channel;
  }

  public static NotificationChannel createFallbackChannel(String name) {
    // Create the NotificationChannel
    final NotificationChannel channel = new NotificationChannel("fcm_fallback_notification_channel", name, NotificationManager.IMPORTANCE_DEFAULT);
    return channel;
  }

  public static NotificationChannel getFallbackChannel(NotificationManager manager) {
    return manager.getNotificationChannel("fcm_fallback_notification_channel");
  }
}
