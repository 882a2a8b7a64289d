package store;

import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.sections.account.AccountService;

import commerce.CommerceServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * What every store test class needs (extend it, with {@code @RunWith(RobolectricTestRunner.class)
 * @Config(application = ClientApp.class)}): the commerce stand-in for the class, started before
 * the first application asks it for the config; a fresh store before each test, and no answer of
 * the server left on its way after it; and the store's main screen started as the program starts
 * it for a returning user.
 */
public abstract class StoreTestBase {
    protected static CommerceServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts once per class, before any test. The application asks it for the
        // config before the first @Before runs, so it must be up by then.
        server = StoreTestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        StoreTestSupport.stopServer(server);
    }

    @Before
    public void freshStore() {
        StoreTestSupport.freshStore();
    }

    @After
    public void settleStore() {
        // Runs after each test, so an answer still on its way from the server cannot reach the
        // next test's fresh store.
        StoreTestSupport.settle(server);
    }

    /** The store's main screen as a returning user (who saw the tutorial) starts it. */
    protected static MainActivity startStore() {
        return returningStart().get();
    }

    /** The same start, giving the screen's controller (to hand it intents, pause or resume it). */
    protected static ActivityController<MainActivity> returningStart() {
        // Set before setup(), so this start already sees a user who saw the tutorial. Set
        // afterwards, it would come too late for this start.
        AccountService.getInstance().setHasSeenTutorial();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
