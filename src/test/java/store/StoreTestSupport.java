package store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.koushikdutta.ion.Ion;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.network.locationutils.LocationRequest;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.drawers.navigation.NavigationDrawerView;
import com.welsavel.shoecarnival.app.layout.CpaDrawerLayout;
import com.welsavel.shoecarnival.sections.account.AccountService;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.inbox.sdk.InboxManager;
import com.welsavel.shoecarnival.sections.account.LoginManager;

import commerce.CommerceServer;

import java.io.IOException;
import java.time.Duration;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Helpers for the older store's tests: the commerce server's stand-in on this machine (with the
 * default data of stubs/data/commerce) as the SDK's host, the main looper run until the store gets
 * somewhere, and the texts a screen shows.
 *
 * <p>The store's application (ClientApp) asks for the app config as it starts, which Robolectric
 * does before each test's {@code @Before}: start the server in {@code @BeforeClass} so that first
 * request reaches it, or call {@link #refreshConfig()} afterwards.
 */
public final class StoreTestSupport {
    /** The stand-in's default data: one JSON file per name (app_config, banners, catalog, ...). */
    public static final Path DATA = Paths.get("stubs/data/commerce");

    /** How long {@link #idleUntil(BooleanSupplier)} waits. */
    public static final long DEFAULT_TIMEOUT_MILLIS = 10_000;

    private StoreTestSupport() {
    }

    /**
     * Starts a commerce server stand-in on a free port of 127.0.0.1 with the default data loaded,
     * and points the SDK at it (the system property welsavel.sdk.host, read each time the SDK
     * builds a URL), and the login's certificate and the geocoding at it too.
     */
    public static CommerceServer startServer() throws IOException {
        // start(0) lets the system pick a free port. The SDK learns that port only through url()
        // below.
        CommerceServer server = new CommerceServer().load(DATA).start(0);
        // Set after start, so the URL holds the chosen port. The SDK reads the property each time
        // it builds a URL, so no restart is needed.
        System.setProperty(ConfigManager.HOST_PROPERTY, server.url());
        System.setProperty(LoginManager.CERT_URL_PROPERTY, server.account.certificateUrl());
        System.setProperty(LocationRequest.URL_PROPERTY, server.account.geocodeUrl());
        return server;
    }

    /** Stops the server and takes the SDK's host setting away again. */
    public static void stopServer(CommerceServer server) {
        // If the @BeforeClass failed, the server is null here; the properties are still cleared.
        if (server != null) {
            server.stop();
        }
        System.clearProperty(ConfigManager.HOST_PROPERTY);
        System.clearProperty(LoginManager.CERT_URL_PROPERTY);
        System.clearProperty(LocationRequest.URL_PROPERTY);
    }

    /**
     * Points the store's enum singletons, made once per JVM, at this test's application and SDK,
     * as a new process would make them (call it in each store test's {@code @Before}); the
     * lazily made singletons are forgotten before each application by {@link StoreStatics}.
     */
    public static void freshStore() {
        try {
            // These singletons live once per JVM, so their context and checkout manager would
            // still belong to the previous test's application. They are replaced by field name, so
            // renaming those fields breaks this only at run time.
            AccountService accounts = AccountService.getInstance();
            set(accounts, "context", ClientApp.getAppContext());
            set(accounts, "checkoutManager", WelsavelSdk.getSdkFeature(CheckoutManager.class));
            // Called only for its effect on the service; the result is dropped.
            accounts.getSavedAccountData(accounts.getLastUserLoggedIn());
            // Without clearing, one test's inbox items and cookies would carry into the next.
            InboxManager.getInstance().clearItems();
            Ion.getDefault(ClientApp.getAppContext()).getCookieMiddleware().clear();
        } catch (ReflectiveOperationException e) {
            // A field that cannot be found fails the test here, before any test runs against stale
            // singletons.
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object target, String name, Object value) throws ReflectiveOperationException {
        // getDeclaredField looks only at the target's own class, not at its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** Asks the server for the app config again (e.g. after a test changed it). */
    public static void refreshConfig() {
        WelsavelSdk.getDefaultInstance().getGpConfigService().refresh();
    }

    /**
     * Runs the main looper until the store has stopped talking to the server (no request in
     * flight, none new for a while), so no answer of one test reaches the next one's store.
     */
    public static void settle(CommerceServer server) {
        // -1 never equals a count, so the first pass always sleeps and looks again.
        int seen = -1;
        long end = System.currentTimeMillis() + DEFAULT_TIMEOUT_MILLIS;
        // After the timeout this returns without failing, and the store is left as it is.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            int received = server.received.size();
            // Settled means the same count on two passes 100 ms apart and nothing in flight. Both
            // checks are needed, since a slow answer keeps the count still while it is open.
            if (received == seen && server.inFlight() == 0) {
                return;
            }
            seen = received;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set, so the runner still sees it.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Runs the main looper until {@code done} holds; fails after {@link #DEFAULT_TIMEOUT_MILLIS}. */
    public static void idleUntil(BooleanSupplier done) {
        idleUntil(done, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * Runs the main looper (the work posted to it, the SDK's answers among it) with short pauses
     * for the background threads, a frame's time on Robolectric's clock each, until {@code done}
     * holds; fails after {@code timeoutMillis}.
     */
    public static void idleUntil(BooleanSupplier done, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // The deadline is checked after done, so a condition that holds at the deadline still
            // passes. With a timeout of 0 the loop still runs once.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the store did not get there in " + timeoutMillis + " ms");
            }
            // A frame's time passes too, so layout passes and frame callbacks due by then run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            try {
                // This real sleep gives the background threads time to answer. idle() only runs
                // what is already posted.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError(e);
            }
        }
    }

    /** The store screen's drawer layout (the root of its content view). */
    public static CpaDrawerLayout drawers(Activity store) {
        // Expects the drawer layout as the first child of the content view; any other root makes
        // this cast throw.
        return (CpaDrawerLayout) ((ViewGroup) store.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Opens the navigation drawer (without its animation) and gives its view. */
    public static NavigationDrawerView openDrawer(Activity store) {
        CpaDrawerLayout drawers = drawers(store);
        // false skips the animation, so nothing waits on a slide that Robolectric does not run.
        drawers.openDrawer(GravityCompat.START, false);
        idleUntil(() -> drawers.isDrawerOpen(GravityCompat.START));
        return drawers.getNavigationDrawer();
    }

    /**
     * Opens the navigation drawer, taps its item (e.g. R.id.shop) and closes the drawer without its
     * slide (the tap starts the closing slide, which Robolectric does not run to its end, so the
     * drawer would stay open and take the next back).
     */
    public static void tapDrawerItem(Activity store, int itemId) {
        openDrawer(store).findViewById(itemId).performClick();
        drawers(store).closeDrawer(GravityCompat.START, false);
    }

    /** The screen in the store's fragment container (R.id.FragmentContainer), or null. */
    public static Fragment shownScreen(FragmentActivity store) {
        return store.getSupportFragmentManager().findFragmentById(R.id.FragmentContainer);
    }

    /**
     * Runs the main looper until the fragment container shows a resumed screen of the class (the
     * Navigator posts its routes), and gives it.
     */
    public static <T extends Fragment> T waitForScreen(FragmentActivity store, Class<T> screen) {
        // isResumed too: the Navigator posts its routes, so a screen can be in the container
        // before it is resumed.
        idleUntil(() -> screen.isInstance(shownScreen(store)) && shownScreen(store).isResumed());
        return screen.cast(shownScreen(store));
    }

    /**
     * The non-empty texts of the shown TextViews (buttons included) of the view tree, in the tree's
     * order; views that are not VISIBLE, and all under them, are left out.
     */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A null or non-VISIBLE view (INVISIBLE and GONE alike) stops the walk for its whole
        // subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews, so their texts are collected too.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
