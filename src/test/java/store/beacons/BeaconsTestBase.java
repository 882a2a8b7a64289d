package store.beacons;

import android.app.Application;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.sections.account.AccountService;

import devices.beacons.BeaconRadio;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import store.StoreTestBase;
import store.StoreTestSupport;

/**
 * What the push and beacon tests share: the commerce stand-in for the class, and each test on a
 * fresh device (a returning user who saw the tutorial; a beacon radio nobody ranges with yet).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public abstract class BeaconsTestBase extends StoreTestBase {
    @Before
    @Override
    public void freshStore() {
        // The base resets the store first; the steps below build on that reset.
        super.freshStore();
        // Marks the tutorial as seen so a start shows the store, not the tutorial.
        AccountService.getInstance().setHasSeenTutorial();
        // No ranging or sightings carry over from an earlier test.
        BeaconRadio.reset();
        // Tests assert absolute request counts, so each test starts from none received.
        server.received.clear();
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static CpaDrawerLayout drawers(MainActivity store) {
        // Relies on the drawer layout being the first child of the content view; the cast fails
        // otherwise.
        return (CpaDrawerLayout) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
    }
}
