package ai.meldavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class LocalTriggerTest extends GrowTestSupport {
    @BeforeClass
    public static void serveCampaigns() {
        // Triggered by the btn_login custom event, with a trigger delay of 60.
        server.setCampaigns("[{\"start\": 0, \"end\": 4102444800000, \"id\": \"c3\", \"type\": 2,"
                + " \"contents\": {\"grow\": {\"id\": \"c3\", \"notification\": {\"title\": \"Welcome back\", \"body\": \"Hi\"}}},"
                + " \"trigger\": {\"delay\": 60, \"conditions\": [{\"name\": \"btn_login\", \"type\": \"CustomEvent\"}]}}]");
    }

    @Test
    public void reachedTriggerSetsAnAlarmThatOutlivesARebootAndShowsTheNotification() throws Exception {
        startProgram();
        await(() -> !GrowKt.getMainManager().getCampaignManager().getCampaigns().isEmpty());
        // As at boot: returns once the triggers of the fetched campaigns are in place.
        GrowKt.getMainManager().getLocalTriggerManager().update(false);

        Grow.Events.Custom.Companion.create("btn_login").send();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        await(() -> !alarms.getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        long delay = alarm.getTriggerAtMs() - System.currentTimeMillis();
        // With the delay of 60 read as seconds, the alarm falls within 60000 ms of now, allowing
        // up to 10000 ms of test time already spent.
        assertTrue(delay > 50000 && delay <= 60000);

        alarmManager.cancel(alarm.operation);
        // Cancelling the alarm and then rebooting checks that the alarm is set again for the same
        // time, not from a fresh delay.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        await(() -> !alarms.getScheduledAlarms().isEmpty());
        assertEquals(alarm.getTriggerAtMs(), alarms.getScheduledAlarms().get(0).getTriggerAtMs());

        // Firing the alarm by hand must show the notification and report it as Displayed.
        alarms.getScheduledAlarms().get(0).operation.send();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Welcome back", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("c3", first(awaitBody("/api/campaignEvents", "Displayed"), "events").getString("key"));
    }
}
