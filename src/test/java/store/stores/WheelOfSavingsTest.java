package store.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;

import commerce.CommerceServer;
import store.StoreTestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The Wheel of Savings: a spin enters the contest, and the wheel shows the contest's answer. */
@Config(qualifiers = "w360dp-h1400dp")
public class WheelOfSavingsTest extends StoresScreenTestBase {

    @Test
    public void enteringTheContestShowsItsPrize() {
        // The wheel opens only after the coupon list shows this contest's row and the wheel's core
        // exists.
        MainActivity activity = openWheel("Spin the Wheel of Savings");

        spin(activity);
        assertEquals(1, server.received("enter_contest").size());
        assertTrue(screen(activity).containsAll(Arrays.asList("15% Off", "15% off one pair of shoes today.", "View Coupon")));

        // The coupon's code appears only after View Coupon is tapped, and not at once, hence the
        // wait.
        tap(activity, R.id.wheelResultCoupon);
        StoreTestSupport.idleUntil(() -> screen(activity).contains("WHEEL15"));
    }

    @Test
    public void anEntryTheContestRefusesShowsItsError() throws Exception {
        MainActivity activity = startStore();
        winTheWheelOnce();
        openWheel(activity, "Spin the Wheel of Savings");

        // The contest takes one spin a day.
        spin(activity);
        // Two entries: the one made before the wheel opened, and this spin's, which the contest
        // refuses.
        assertEquals(2, server.received("enter_contest").size());
        assertTrue(screen(activity).containsAll(Arrays.asList("Sorry", "You have already spun the wheel today. Come back tomorrow!")));
        // A refused entry leaves no coupon to view.
        assertFalse(activity.findViewById(R.id.wheelResultCoupon).isShown());
    }

    @Test
    public void closedContestsFailuresAndRespinsAnswerAsTheyShould() {
        // A contest that has ended refuses the entry.
        MainActivity activity = openWheel("Last Season's Wheel");
        spin(activity);
        assertTrue(screen(activity).contains("This contest has ended."));

        // Spinning again turns the wheel only: the same answer, no second entry.
        spin(activity);
        // Still one entry after two spins: the second spin showed the first answer again.
        assertEquals(1, server.received("enter_contest").size());
        assertTrue(screen(activity).contains("This contest has ended."));

        // The server fails: its message is the answer.
        activity.onBackPressed();
        StoreTestSupport.idleUntil(() -> screen(activity).contains("Spin the Wheel of Savings"));
        // The outage is set before the wheel opens, so this wheel's only entry gets the 503.
        server.stores.outages.put("enter_contest", new CommerceServer.Failure(503, "The wheel is resting"));
        tapRow(activity, "Spin the Wheel of Savings", R.id.viewCoupon);
        spin(activity);
        assertTrue(screen(activity).containsAll(Arrays.asList("Sorry", "The wheel is resting")));
    }

    /** Starts the store, opens the coupons and the wheel of the contest with that title. */
    private MainActivity openWheel(String contest) {
        return openWheel(startStore(), contest);
    }

    /** Opens the coupons and the wheel of the contest with that title. */
    private MainActivity openWheel(MainActivity activity, String contest) {
        StoreTestSupport.tapDrawerItem(activity, R.id.coupons);
        StoreTestSupport.idleUntil(() -> screen(activity).contains(contest));
        tapRow(activity, contest, R.id.viewCoupon);
        StoreTestSupport.idleUntil(() -> activity.findViewById(R.id.wheelCore) != null);
        return activity;
    }

    /**
     * Taps the wheel's core, and runs the wheel's turns to their end (each turn as its animation
     * would, frame by frame on a device), until the answer shows.
     */
    private static void spin(MainActivity activity) {
        // The answer view is looked up before the tap; the wait below ends once it is shown.
        View answer = activity.findViewById(R.id.wheelResult);
        tap(activity, R.id.wheelCore);
        View ring = activity.findViewById(R.id.wheelOuter);
        StoreTestSupport.idleUntil(() -> {
            Animation turn = ring.getAnimation();
            // A turn that has ended is left alone; a turn the ring starts later is picked up on a
            // later pass of the wait.
            if (turn != null && !turn.hasEnded()) {
                turn.setStartTime(0);
                // Robolectric doesn't run view animations by the clock: from start time 0, the
                // frame one millisecond past the duration ends the turn and lets its end listener
                // run.
                turn.getTransformation(turn.getDuration() + 1, new Transformation());
            }
            return answer.isShown();
        });
    }
}
