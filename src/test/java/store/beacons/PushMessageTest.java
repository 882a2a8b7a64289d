package store.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.gcm.AppGcmIntentService;
import com.welsavel.shoecarnival.sections.promos.collection.CouponsCollectionFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import store.StoreTestSupport;

/**
 * Push messages: Android hands a message to the store's receiver (action
 * com.google.android.c2dm.intent.RECEIVE), whose service posts the notification; its tap opens the
 * store where the message's action names.
 */
public class PushMessageTest extends BeaconsTestBase {
    @Test
    public void aPushPostsItsNotificationWhoseTapLeadsWhereItsActionNames() throws Exception {
        // A push whose action opens the coupons section.
        deliver(push("Coupons inside", "Two new coupons for you.", "section", "coupons"));

        List<Notification> notifications = shadowOf(notifications()).getAllNotifications();
        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("Coupons inside", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Two new coupons for you.", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.mipmap.ic_stat_gcm, notification.getSmallIcon().getResId());

        // Android 12+ refuses a pending intent of an app targeting it without a mutability flag.
        assertTrue((shadowOf(notification.contentIntent).getFlags() & PendingIntent.FLAG_IMMUTABLE) != 0);
        // Sending the pending intent starts the activity it holds. That activity is then started
        // with the same intent to follow the navigation.
        notification.contentIntent.send();
        Intent tap = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity store = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        StoreTestSupport.idleUntil(() -> current(store) instanceof CouponsCollectionFragment);
    }

    @Test
    public void aMessageAlreadyShownOrWithNothingToShowPostsNothing() {
        Intent message = push("Sale", "All boots 20% off.", "section", "shop");
        deliver(message);
        // Delivering the same message again must not post a second notification.
        deliver(message);
        // No title or text: nothing to show.
        deliver(push("", "", "section", "shop"));
        Intent deleted = push("Deleted", "Messages were deleted on the server.", null, null);
        deleted.putExtra("message_type", "deleted_messages");
        // A deleted-messages notice from the server posts nothing.
        deliver(deleted);

        List<Notification> shown = shadowOf(notifications()).getAllNotifications();
        // Of all four deliveries, only the first posts a notification.
        assertEquals(1, shown.size());
        assertEquals("Sale", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    private static Fragment current(MainActivity store) {
        // The fragment now in the store's main container.
        return store.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Intent push(String title, String message, String scriptType, String scriptValue) {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE");
        // The package name as category and as package, so the broadcast reaches only this app.
        intent.addCategory(app().getPackageName());
        intent.setPackage(app().getPackageName());
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("script_type", scriptType);
        intent.putExtra("script_value", scriptValue);
        return intent;
    }

    /**
     * Delivers the message as Android does: the broadcast reaches the store's receiver, which
     * starts its service; the service then handles the message.
     */
    private static void deliver(Intent message) {
        app().sendBroadcast(message);
        // The broadcast reaches the receiver only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app()).getNextStartedService();
        assertNotNull("the receiver started no service", started);
        assertEquals(AppGcmIntentService.class.getName(), started.getComponent().getClassName());
        // The started service is recorded, not run, so it is run here with the receiver's intent.
        Robolectric.buildIntentService(AppGcmIntentService.class, started).create().handleIntent();
    }
}
