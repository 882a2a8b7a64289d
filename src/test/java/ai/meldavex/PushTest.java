package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.mivario.shoecarnivalqa.BuildFirebaseMessagingService;
import com.mivario.shoecarnivalqa.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends GrowTestSupport {
    @Test
    public void firebaseTokenAndMessageReachTheSdkAndATapIsReported() throws Exception {
        startProgram();
        BuildFirebaseMessagingService service = Robolectric.buildService(BuildFirebaseMessagingService.class).create().get();

        // A new token must reach the server in deviceInfo with pushType 1 and notifications
        // enabled.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-1"));
        JSONObject deviceInfo = awaitBody("/api/deviceInfo", "fcm-token-1");
        assertEquals(1, deviceInfo.getInt("pushType"));
        assertEquals(1, deviceInfo.getInt("notificationsEnabled"));

        // The JSON under the grow extra becomes the notification that is shown.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message_type", "gcm")
                .putExtra("grow", "{\"id\": \"p1\", \"notification\": {\"title\": \"Sale\", \"body\": \"Shoes\"}}"));
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("p1", first(awaitBody("/api/campaignEvents", "Displayed"), "events").getString("key"));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap opens the program's launcher activity.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Creating the launcher activity with the tap intent is what reports ActionOpen.
        Robolectric.buildActivity(MainActivity.class, tap).create();
        assertEquals("p1", first(awaitBody("/api/campaignEvents", "ActionOpen"), "events").getString("key"));
        // After the open, the notification must be removed.
        await(() -> shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
