package store.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.account.shoeperks.ShoePerksWebViewFragment;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.tutorial.ShoeTutorialFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import store.StoreTestSupport;

/**
 * The tutorial shows over home at the first start, full screen, and not after the user went
 * through it; its steps ask for the location on the way, and back steps back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class TutorialTest extends ShellTestBase {

    /**
     * Reads the step shown now. This throws if the tutorial's title view is not in the window.
     */
    private static String stepTitle(MainActivity store) {
        return ((TextView) store.findViewById(R.id.tutorial_title)).getText().toString();
    }

    @Test
    public void theTutorialShowsAtTheFirstStartOnly() {
        // Granted up front so that continue moves straight on and never stops to ask for the
        // location.
        shadowOf((Application) ClientApp.getAppContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity first = firstStart();
        StoreTestSupport.waitForScreen(first, ShoeTutorialFragment.class);
        assertEquals("Stores Near You", stepTitle(first));
        // Full screen: the action bar stays hidden while the tutorial shows and comes back with
        // home.
        assertFalse(first.getSupportActionBar().isShowing());

        // Two continues reach the last step. With the location granted, neither stops for a
        // request.
        first.findViewById(R.id.continue_btn).performClick();
        first.findViewById(R.id.continue_btn).performClick();
        assertEquals("Earn Rewards", stepTitle(first));
        // Skipping counts as going through it, so the next start below opens at home.
        first.findViewById(R.id.skip_btn).performClick();
        StoreTestSupport.waitForScreen(first, HomeFragment.class);
        assertTrue(first.getSupportActionBar().isShowing());

        // The next start reads the saved account again, as a new process would.
        StoreTestSupport.freshStore();
        MainActivity next = firstStart();
        StoreTestSupport.waitForScreen(next, HomeFragment.class);
        // Home is the only back stack entry, so no tutorial sits beneath it.
        assertEquals(1, next.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void theStepsAskForTheLocationBackStepsBackAndJoinLeadsToPerks() {
        MainActivity store = firstStart();
        StoreTestSupport.waitForScreen(store, ShoeTutorialFragment.class);

        // No location permission yet: continue asks for it, and any answer goes on.
        store.findViewById(R.id.continue_btn).performClick();
        // The request is only recorded. The step stays put until the result is handed back below.
        ShadowActivity.PermissionsRequest request = shadowOf(store).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, request.requestedPermissions);
        assertEquals("Stores Near You", stepTitle(store));
        // A denial still moves on, so the steps never depend on the answer.
        store.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Shop Anywhere", stepTitle(store));

        store.findViewById(R.id.continue_btn).performClick();
        // On the last step the bottom buttons give way to the skip and join section. Back restores
        // them.
        assertEquals(View.GONE, store.findViewById(R.id.tutorial_bottom_section).getVisibility());
        assertEquals(View.VISIBLE, store.findViewById(R.id.skip_section_layout).getVisibility());
        store.onBackPressed();
        assertEquals("Shop Anywhere", stepTitle(store));
        assertEquals(View.VISIBLE, store.findViewById(R.id.tutorial_bottom_section).getVisibility());
        assertEquals(View.GONE, store.findViewById(R.id.skip_section_layout).getVisibility());

        // Back on the first step leaves the tutorial for home, unseen (it shows at the next start).
        store.onBackPressed();
        assertEquals("Stores Near You", stepTitle(store));
        store.onBackPressed();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // Back on the first step must not finish the activity; it goes to home instead.
        assertFalse(store.isFinishing());
        assertFalse(AccountService.getInstance().hasSeenTutorial());

        // The tutorial's action brings it back; with the location granted meanwhile, continue just
        // goes on; join now at the last step: seen, and on to Shoe Perks.
        shadowOf((Application) ClientApp.getAppContext()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Reopens the tutorial in the running activity, without a new start.
        store.handleWelsavelAction("section", "tutorial");
        StoreTestSupport.waitForScreen(store, ShoeTutorialFragment.class);
        store.findViewById(R.id.continue_btn).performClick();
        store.findViewById(R.id.continue_btn).performClick();
        assertEquals("Earn Rewards", stepTitle(store));
        // Join, unlike back, marks the tutorial seen before it leaves.
        store.findViewById(R.id.join_now_btn).performClick();
        StoreTestSupport.waitForScreen(store, ShoePerksWebViewFragment.class);
        assertTrue(AccountService.getInstance().hasSeenTutorial());
        assertTrue(store.getSupportActionBar().isShowing());
    }
}
