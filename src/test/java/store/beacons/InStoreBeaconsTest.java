package store.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import android.os.Looper;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.GravityCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.sdk.beacons.SdkBeacons;
import com.welsavel.sdk.beacons.ui.OptInActivity;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.features.beacons.AppBeaconsEventIntentService;

import devices.beacons.BeaconRadio;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import store.StoreTestSupport;

/**
 * In-store beacons: the opt-in screen and the drawer's in-store switch, and the sightings the
 * beacon radio's stand-in is given reaching the store's AppBeaconsEventIntentService with the
 * campaign the commerce server's stand-in answers.
 */
public class InStoreBeaconsTest extends BeaconsTestBase {
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";

    @Test
    public void theOptInScreenRecordsYesAndTheDrawerShowsIt() {
        // Opt-in was never answered, so this start launches the opt-in screen.
        ActivityController<MainActivity> store = Robolectric.buildActivity(MainActivity.class).setup();
        OptInActivity optIn = answerOptIn(store, com.welsavel.sdk.beacons.R.id.gps_sdk_beacons__optin_yes_button);

        // Yes closes the opt-in screen, records opt-in, checks the drawer switch and starts
        // ranging.
        assertTrue(optIn.isFinishing());
        assertTrue(SdkBeacons.getInstance().isUserOptedIn());
        assertTrue(inStoreSwitch(store.get()).isChecked());
        assertTrue(BeaconRadio.isRanging());
    }

    @Test
    public void withAlertsOnASightingReachesTheStoreServiceWithItsCampaign() {
        // Opted in beforehand, so no opt-in screen is launched.
        SdkBeacons.getInstance().updateOptinPreference(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        // One sighting is taken while opted in; compare 0 when opted out.
        assertEquals(1, BeaconRadio.sight(new BeaconRadio.Sighting(UUID, 101, 2, -60)));
        // One sighting yields two events for the service.
        List<String> log = runEventServices(2);
        // The log prints the UUID without dashes, and major and minor as four-digit hex: 101 is
        // 0x0065, 2 is 0x0002.
        assertTrue(log.toString(), log.contains("Beacon: 0xf7826da64fa24e988024bc5b71e0893e 0x0065 0x0002 "));
        assertTrue(log.toString(), log.contains("rcv Beacon Maj: 101 Minor: 2 Store: 101"));
        assertTrue(log.toString(), log.contains("Campaign type: section val: shop"));
        assertEquals(1, server.received("beacon_campaign").size());
    }

    @Test
    public void withAlertsOffNothingReachesTheStoreService() {
        SdkBeacons.getInstance().updateOptinPreference(true);
        MainActivity store = Robolectric.buildActivity(MainActivity.class).setup().get();
        SwitchCompat inStore = inStoreSwitch(store);
        // The switch is pressed before the click, as a user's touch leaves it.
        inStore.setPressed(true);
        inStore.performClick();

        assertFalse(SdkBeacons.getInstance().isUserOptedIn());
        assertEquals(0, BeaconRadio.sight(new BeaconRadio.Sighting(UUID, 101, 2, -60)));
        // Lets anything the sighting would have queued run, so the null below means nothing
        // started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app()).getNextStartedService());
        // Opted out, the device list is never requested either.
        assertTrue(server.received("beacon_devices").isEmpty());
    }

    @Test
    public void aNoOnTheOptInScreenIsKeptAndNotAskedAgain() {
        ActivityController<MainActivity> store = Robolectric.buildActivity(MainActivity.class).setup();
        OptInActivity optIn = answerOptIn(store, com.welsavel.sdk.beacons.R.id.gps_sdk_beacons__optin_no_button);

        assertTrue(optIn.isFinishing());
        assertFalse(SdkBeacons.getInstance().isUserOptedIn());
        assertFalse(inStoreSwitch(store.get()).isChecked());
        assertFalse(BeaconRadio.isRanging());
        // The next start does not ask again.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored no means the next start launches nothing.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void onlyAStoreBeaconIsAskedItsCampaignAndOncePerTrackingPeriod() {
        SdkBeacons.getInstance().updateOptinPreference(true);
        Robolectric.buildActivity(MainActivity.class).setup();

        // An unknown beacon and a store beacon that carries no campaign.
        BeaconRadio.sight(new BeaconRadio.Sighting(UUID, 999, 9, -70), new BeaconRadio.Sighting(UUID, 205, 1, -60));
        List<String> log = runEventServices(2);
        // Both sightings arrive as one collection of two.
        assertTrue(log.toString(), log.contains("Collections - Size: 2"));
        assertTrue(log.toString(), log.contains("rcv Beacon Maj: 205 Minor: 1 Store: 205"));
        // Beacon 999 is not a store beacon and is never asked. Store 205 is asked but carries no
        // campaign.
        assertTrue(log.toString(), log.contains("No Campaign"));
        // One campaign request: for 205 only.
        assertEquals(1, server.received("beacon_campaign").size());

        // The same beacon again within the tracking period is not asked again; a new one is.
        BeaconRadio.sight(new BeaconRadio.Sighting(UUID, 205, 1, -55), new BeaconRadio.Sighting(UUID, 101, 1, -65));
        log = runEventServices(2);
        assertTrue(log.toString(), log.contains("Campaign type: section val: coupons"));
        assertFalse(log.toString(), log.contains("No Campaign"));
        // The counts add to the first batch's, as received is cleared only per test.
        assertEquals(2, server.received("beacon_campaign").size());
        // The device list is requested once across both batches.
        assertEquals(1, server.received("beacon_devices").size());
    }

    @Test
    public void theServerCanTurnInStoreAlertsOff() {
        JsonElement config = server.data.get("app_config");
        // A deep copy, so the config restored in finally is never changed.
        JsonObject off = config.deepCopy().getAsJsonObject();
        off.getAsJsonObject("Beacons").addProperty("enabled", false);
        server.data.put("app_config", off);
        try {
            SdkBeacons.getInstance().updateOptinPreference(true);
            StoreTestSupport.refreshConfig();
            // The config refresh is asynchronous; the store is started only after the feature is
            // off.
            StoreTestSupport.idleUntil(() -> !SdkBeacons.getInstance().isFeatureEnabled());
            MainActivity store = Robolectric.buildActivity(MainActivity.class).setup().get();

            CpaDrawerLayout drawers = drawers(store);
            // With the feature off, the drawer hides the switch even for an opted-in user.
            assertEquals(View.GONE, drawers.getNavigationDrawer().findViewById(R.id.inStoreAlertView).getVisibility());
            assertEquals(0, BeaconRadio.sight(new BeaconRadio.Sighting(UUID, 101, 2, -60)));
        } finally {
            // Later tests read the same server data, so the original config is always put back.
            server.data.put("app_config", config);
        }
    }

    /**
     * The screen the start showed a user who never answered: back leaves it up (an answer is
     * asked), then its button is tapped and the store is back.
     */
    private static OptInActivity answerOptIn(ActivityController<MainActivity> store, int button) {
        Intent shown = shadowOf(store.get()).getNextStartedActivity();
        assertNotNull("no opt-in screen", shown);
        assertEquals(OptInActivity.class.getName(), shown.getComponent().getClassName());
        // Pausing the store matches Android, where the opt-in screen covers it.
        store.pause();
        OptInActivity optIn = Robolectric.buildActivity(OptInActivity.class, shown).setup().get();
        // Back must not close the screen; only an answer does.
        optIn.onBackPressed();
        assertFalse("back left the opt-in screen", optIn.isFinishing());
        optIn.findViewById(button).performClick();
        // The store resumes after the answer, as it would on returning.
        store.resume();
        return optIn;
    }

    private static SwitchCompat inStoreSwitch(MainActivity store) {
        CpaDrawerLayout drawers = drawers(store);
        // Opened without animation, though the open state still settles asynchronously.
        drawers.openDrawer(GravityCompat.START, false);
        StoreTestSupport.idleUntil(() -> drawers.isDrawerOpen(GravityCompat.START));
        View inStore = drawers.getNavigationDrawer().findViewById(R.id.inStoreAlertView);
        // The switch exists only while beacons are enabled; see theServerCanTurnInStoreAlertsOff.
        assertEquals(View.VISIBLE, inStore.getVisibility());
        return inStore.findViewById(R.id.nav_drawer_toggle);
    }

    /**
     * Waits for the events the receiver hands the store's service, runs the service with each and
     * gives what it logged.
     */
    private static List<String> runEventServices(int events) {
        List<Intent> started = new ArrayList<>();
        // Each getNextStartedService call takes one started service off the queue, so they are
        // collected until enough arrive.
        StoreTestSupport.idleUntil(() -> {
            Intent next = shadowOf(app()).getNextStartedService();
            if (next != null) {
                started.add(next);
            }
            return started.size() >= events;
        });
        // Cleared so the result holds only what these services log.
        ShadowLog.clear();
        for (Intent event : started) {
            assertEquals(AppBeaconsEventIntentService.class.getName(), event.getComponent().getClassName());
            // Robolectric records a started service without running it, so each is built and run
            // here.
            Robolectric.buildIntentService(AppBeaconsEventIntentService.class, event).create().handleIntent();
        }
        List<String> log = new ArrayList<>();
        // The services log under an empty tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("")) {
            log.add(item.msg);
        }
        return log;
    }
}
