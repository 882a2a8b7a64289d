package com.dorbevex.android.internal.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;

import com.dorbevex.android.internal.SdkState;
import com.dorbevex.android.internal.SdkTestSupport;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.campaign.model.HtmlCampaign;
import com.dorbevex.android.internal.session.SessionManager;
import com.google.android.gms.internal.location.zzbh;
import com.sdk.android.internal.campaigns.model.template.TemplateStyle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FaSdkReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final SdkTestSupport sdk = new SdkTestSupport();

    private void broadcast(Intent intent) {
        // sendBroadcast only queues the intent. Idling the main looper runs the receiver before
        // the test continues.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent action(String action) {
        return FaSdkReceiver.createActionIntent(app, action);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void sendUploadsThePendingEvents() throws Exception {
        SdkState.container.campaignTracker.logDisplayed("m1");
        broadcast(action("com.dorbevex.android.send"));
        assertEquals(Collections.singletonList("campaign_displayed:m1:"), sdk.awaitUploaded(1));
        // Every uploaded event carries the device id the SDK holds.
        assertEquals(SdkState.container.deviceId, sdk.server.events.get(0).getString("deviceId"));
        // Clearing the pending list can lag behind the server receiving the events, so it is
        // polled too, for up to 100 × 50 ms.
        for (int i = 0; i < 100 && !SdkTestSupport.pendingEvents().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertTrue(SdkTestSupport.pendingEvents().isEmpty());
    }

    @Test
    public void bootRestoresThePendingEventsRearmsTheirAlarmAndUploads() throws Exception {
        SdkState.container.campaignTracker.logDismissed("m1");
        // the reboot: a new process and no alarms left
        SdkState.start(app);
        // The list is copied first because cancelling removes entries from the list being
        // iterated.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms().getScheduledAlarms())) {
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        }
        broadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
        // Boot rearms exactly one alarm for the restored events.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(Collections.singletonList("campaign_dismissed:m1:"), sdk.awaitUploaded(1));
    }

    @Test
    public void sessionCheckEndsTheSessionOnlyAfterItsTimeout() throws Exception {
        SessionManager session = SdkState.container.sessionManager;
        session.startSession();
        broadcast(action("com.dorbevex.android.session"));
        // A check before the timeout leaves the session running.
        assertTrue(session.started);

        // Past SESSION_TIMEOUT with no activity, the next alarm ends the session and logs
        // session_end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionManager.SESSION_TIMEOUT));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(session.currentSession);
        assertEquals("session_end", SdkTestSupport.pendingEvents().get(0).split(":")[0]);
    }

    @Test
    public void activityInTheSessionMovesItsEndToTheTimeoutAfterIt() throws Exception {
        SessionManager session = SdkState.container.sessionManager;
        session.startSession();
        // With timeout T, activity at T/2 moves the end to 3T/2. So the check at T keeps the
        // session and the one at 3T/2 ends it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionManager.SESSION_TIMEOUT / 2));
        session.setInBackground(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionManager.SESSION_TIMEOUT / 2));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(session.started);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SessionManager.SESSION_TIMEOUT / 2));
        alarms().fireAlarm(alarms().peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(session.currentSession);
    }

    private static Intent geofencing(int transition, int errorCode, String... ids) {
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String id : ids) {
            Parcel parcel = Parcel.obtain();
            // Only the id is read back by the assertions below.
            new zzbh(id, 3, (short) 1, 48.85, 2.35, 100f, -1L, 0, -1).writeToParcel(parcel, 0);
            // Fences travel as marshalled parcel bytes under the location library's extra keys.
            fences.add(parcel.marshall());
            parcel.recycle();
        }
        return FaSdkReceiver.createActionIntent(RuntimeEnvironment.getApplication(), "com.dorbevex.android.geofencing")
                .putExtra("gms_error_code", errorCode)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    @Test
    public void geofenceEnterAndExitAreTrackedAndDwellAndErrorsDropped() {
        // Transition 1 yields geofence_enter, one event per fence in list order, and 2 yields
        // geofence_exit. Transition 4 is dropped, as is an enter carrying error code 1000.
        broadcast(geofencing(1, -1, "store-1", "store-2"));
        broadcast(geofencing(4, -1, "store-1"));
        broadcast(geofencing(1, 1000, "store-1"));
        broadcast(geofencing(2, -1, "store-1"));
        // These events have no campaign id; the value is the fence id.
        assertEquals(Arrays.asList("geofence_enter::store-1", "geofence_enter::store-2", "geofence_exit::store-1"), SdkTestSupport.pendingEvents());
    }

    @Test
    public void notificationTapOpensTheAppAndLaunchesItsCampaign() {
        SdkState.container.campaignStore.save(new HtmlCampaign("c1", "https://shop.test/news", new TemplateStyle(TemplateStyle.Layout.FULLSCREEN, 0, 0, false, 0)));
        // Posted under tag "c1" and id 7, the same pair the tap's extras name, so the receiver can
        // cancel it.
        notifications().notify("c1", 7, new Notification());
        broadcast(action("com.dorbevex.android.notification.content")
                .putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_ID", 7)
                .putExtra("com.dorbevex.internal.CAMPAIGN_ID", "c1")
                .putExtra("promo", "spring"));

        // The tap removes the notification, and the session it starts is logged before
        // notification_opened.
        assertEquals(0, shadowOf(notifications()).size());
        assertEquals(Arrays.asList("session_start::{}", "notification_opened:c1:"), SdkTestSupport.pendingEvents());
        // the last started first: the campaign over the app's launcher screen
        Intent campaign = shadowOf(app).getNextStartedActivity();
        assertEquals(InAppUrlActivity.class.getName(), app.getPackageManager().resolveActivity(campaign, 0).activityInfo.name);
        // The campaign is launched by its id.
        assertEquals("c1", campaign.getStringExtra("com.dorbevex.internal.CAMPAIGN_ID"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.mivario.shoecarnivalqa.MainActivity", opened.getComponent().getClassName());
        // Extras the receiver does not use are passed through to the app's launcher screen.
        assertEquals("spring", opened.getStringExtra("promo"));
    }

    @Test
    public void notificationActionFollowsItsDeepLink() {
        broadcast(action("com.dorbevex.android.notification.content")
                .putExtra("com.dorbevex.internal.CAMPAIGN_ID", "c1")
                .putExtra("action_identifier", "see-cart")
                .putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_DL_URL", "shop://cart"));
        // Index 1, because as with a tap, session_start is logged first.
        assertEquals("notification_action:c1:see-cart", SdkTestSupport.pendingEvents().get(1));
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The action opens its deep link instead of the launcher screen, and the action id goes
        // along with it.
        assertEquals("shop://cart", opened.getDataString());
        assertEquals("see-cart", opened.getStringExtra("action_identifier"));
    }

    @Test
    public void localNotificationIsShownAndItsTapLaunchesNoCampaign() throws Exception {
        SdkState.container.campaignStore.save(new HtmlCampaign("c2", "https://shop.test/news", new TemplateStyle(TemplateStyle.Layout.FULLSCREEN, 0, 0, false, 0)));
        broadcast(action("com.dorbevex.android.notification.locale")
                .putExtra("com.dorbevex.internal.EXTRA_NOTIFICATION_LOCAL_ID", "l1")
                .putExtra("com.dorbevex.internal.CAMPAIGN_ID", "c2")
                .putExtra("title", "Your cart")
                .putExtra("message", "is waiting"));
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Your cart", shown.extras.getString(Notification.EXTRA_TITLE));
        // The local notification is kept under its local id until it is tapped.
        assertTrue(SdkState.container.pushManager.localNotificationStore.contains("l1"));

        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping removes both the notification and its stored record.
        assertEquals(0, shadowOf(notifications()).size());
        assertTrue(SdkState.container.pushManager.localNotificationStore.isEmpty());
        assertEquals("Your cart", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        // Only the app is opened: although campaign c2 is stored and named, no campaign activity
        // follows.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
