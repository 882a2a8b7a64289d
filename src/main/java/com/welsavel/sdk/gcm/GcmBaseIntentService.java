package com.welsavel.sdk.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.google.gson.JsonObject;
import com.welsavel.sdk.WelsavelSdk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's service for push messages, started by its {@link GcmBroadcastReceiver}: a message's
 * data ("title", "message", "script_type", "script_value" and any others, which reach the factory
 * as extras) becomes a notification built by the app's {@link GcmIntentFactory} and posted under
 * its own id. With duplicates avoided, a message already shown (the same message id, else the
 * same contents) is not shown again.
 */
@SuppressWarnings("deprecation")
public abstract class GcmBaseIntentService extends IntentService {
    private static final String TAG = "GcmBaseIntentService";

    public static final String DATA_TITLE = "title";
    public static final String DATA_MESSAGE = "message";
    public static final String DATA_SCRIPT_TYPE = "script_type";
    public static final String DATA_SCRIPT_VALUE = "script_value";
    public static final String DATA_MESSAGE_ID = "message_id";

    /** Set by the push service on what is no message (deleted messages, send errors). */
    private static final String MESSAGE_TYPE = "message_type";
    private static final String MESSAGE_TYPE_MESSAGE = "gcm";
    private static final String GOOGLE_MESSAGE_ID = "google.message_id";
    private static final List<String> DELIVERY_KEYS = Arrays.asList("from", "collapse_key", MESSAGE_TYPE);

    private static final String PREFS = "gpsSdkGcm";
    private static final String PREF_LAST_NOTIFICATION_ID = "lastNotificationId";
    private static final String PREF_SHOWN_MESSAGES = "shownMessages";
    /**
     * Only this many recent message keys are remembered for the duplicate check.
     */
    private static final int SHOWN_MESSAGES_KEPT = 50;

    /**
     * Not persisted. Each new service instance starts with this off, so a subclass has to set it
     * whenever the service is created.
     */
    private boolean avoidDuplicateNotifications;
    private GcmIntentFactory gcmIntentFactory;

    public GcmBaseIntentService(String name) {
        super(name);
    }

    /**
     * The app's factory of notifications.
     */
    protected abstract GcmIntentFactory createGcmIntentFactory();

    public void setAvoidDuplicateNotifications(boolean avoidDuplicateNotifications) {
        this.avoidDuplicateNotifications = avoidDuplicateNotifications;
    }

    public boolean isAvoidDuplicateNotifications() {
        return avoidDuplicateNotifications;
    }

    protected GcmIntentFactory getGcmIntentFactory() {
        // Created on first use and then reused for the life of this service instance.
        if (gcmIntentFactory == null) {
            gcmIntentFactory = createGcmIntentFactory();
        }
        return gcmIntentFactory;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent carries no message and holds no wake lock to release.
        if (intent == null) {
            return;
        }
        try {
            handleMessage(intent.getExtras());
        } finally {
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    /**
     * Shows one message; returns the id of the notification posted, or 0 when none was.
     */
    protected int handleMessage(Bundle data) {
        if (data == null || data.isEmpty()) {
            return 0;
        }
        final String messageType = data.getString(MESSAGE_TYPE);
        // A message with no type counts as an ordinary message.
        if (messageType != null && !MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            WelsavelSdk.getLogger().d(TAG, "Not a message: " + messageType);
            return 0;
        }
        final String title = data.getString(DATA_TITLE);
        final String message = data.getString(DATA_MESSAGE);
        final String scriptType = data.getString(DATA_SCRIPT_TYPE);
        final String scriptValue = data.getString(DATA_SCRIPT_VALUE);
        // A title alone or a message alone is enough to post a notification.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            WelsavelSdk.getLogger().d(TAG, "A message with nothing to show");
            return 0;
        }
        final JsonObject extras = new JsonObject();
        for (String key : data.keySet()) {
            final Object value = data.get(key);
            // Delivery metadata stays out of the extras. Every other value reaches the factory as
            // text, whatever its type.
            if (value != null && !key.startsWith("google.") && !DELIVERY_KEYS.contains(key)) {
                extras.addProperty(key, String.valueOf(value));
            }
        }

        final GcmIntentFactory factory = getGcmIntentFactory();
        // Checked before any id is taken, so a refused message uses no notification id and is not
        // recorded as shown.
        if (factory == null || !factory.canDisplayNotifications()) {
            WelsavelSdk.getLogger().d(TAG, "Notifications can't be shown");
            return 0;
        }
        final SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        final String messageKey = messageKey(data, title, message, scriptType, scriptValue);
        final List<String> shown = new ArrayList<>(Arrays.asList(
                TextUtils.split(prefs.getString(PREF_SHOWN_MESSAGES, ""), "\n")));
        // Keys are recorded even while the check is off, so turning it on later still catches
        // recent repeats.
        if (avoidDuplicateNotifications && shown.contains(messageKey)) {
            WelsavelSdk.getLogger().d(TAG, "Already shown: " + messageKey);
            return 0;
        }

        // On Android 8 and later a notification is only shown if its channel already exists.
        createChannel();
        // Ids count up from 1 and survive restarts. Each id is also the pending intent's request
        // code, so two notifications never share one.
        final int notificationId = prefs.getInt(PREF_LAST_NOTIFICATION_ID, 0) + 1;
        final Notification notification = factory.createNotification(title, message, scriptType, scriptValue,
                extras, notificationId);
        NotificationManagerCompat.from(this).notify(notificationId, notification);

        shown.add(messageKey);
        // Drops the oldest keys first. A repeat that arrives after 50 other messages is shown
        // again.
        while (shown.size() > SHOWN_MESSAGES_KEPT) {
            shown.remove(0);
        }
        // apply() updates the in-memory preferences at once. The next message, handled afterwards
        // on the same worker, sees the new id and keys.
        prefs.edit()
                .putInt(PREF_LAST_NOTIFICATION_ID, notificationId)
                .putString(PREF_SHOWN_MESSAGES, TextUtils.join("\n", shown))
                .apply();
        return notificationId;
    }

    /**
     * Prefers the push service's id, then the sender's "message_id". Without either, the hash of
     * the four shown fields makes identical contents one message. The prefixes keep an id from
     * clashing with a hash.
     */
    private static String messageKey(Bundle data, String title, String message, String scriptType, String scriptValue) {
        String id = data.getString(GOOGLE_MESSAGE_ID);
        if (TextUtils.isEmpty(id)) {
            id = data.getString(DATA_MESSAGE_ID);
        }
        if (!TextUtils.isEmpty(id)) {
            return "id:" + id;
        }
        return "hash:" + Arrays.asList(title, message, scriptType, scriptValue).hashCode();
    }

    /**
     * Created only once, named after the app's label. Its name and importance are not reapplied
     * later, so the user's changes to the channel stand.
     */
    private void createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(GcmIntentFactory.CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(GcmIntentFactory.CHANNEL_ID,
                        getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }
}
