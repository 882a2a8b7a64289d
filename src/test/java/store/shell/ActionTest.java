package store.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.app.drawers.navigation.NavigationDrawerView;
import com.welsavel.shoecarnival.features.gcm.AppGcmIntentFactory;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.designguide.DesignGuideFragment;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;
import com.welsavel.shoecarnival.sections.promos.collection.CouponsCollectionFragment;
import com.welsavel.shoecarnival.sections.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import store.StoreTestSupport;

/**
 * Actions named by a type and a value (banners, inbox messages, pushes, web deep links) lead
 * where MainActivity.handleWelsavelAction says: "url" to the web view, "search" to the products
 * found, any other type to the section its value names, home for an empty or unknown value.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class ActionTest extends ShellTestBase {

    /** The drawer item's label colour (the active one marks the shown section). */
    private static int itemColour(MainActivity store, int item) {
        // Reads the label colour of the item's itemText view in the navigation drawer.
        NavigationDrawerView drawer = StoreTestSupport.drawers(store).getNavigationDrawer();
        return ((TextView) drawer.findViewById(item).findViewById(R.id.itemText)).getCurrentTextColor();
    }

    @Test
    public void actionsLeadWhereTheyName() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);

        // A "url" action loads its value in the web view.
        store.handleWelsavelAction("url", "https://store.example/sale");
        WebViewFragment page = StoreTestSupport.waitForScreen(store, WebViewFragment.class);
        assertEquals("https://store.example/sale", shadowOf(page.getWebView()).getLastLoadedUrl());

        store.handleWelsavelAction("search", "boots");
        ProductCollectionFragment list = StoreTestSupport.waitForScreen(store, ProductCollectionFragment.class);
        // A "search" action passes its value to the product list as the query.
        assertEquals("boots", list.getArguments().getString(ProductCollectionFragment.ARG_QUERY));

        // An empty type: the value names the section (and marks its drawer item).
        store.handleWelsavelAction("", "coupons");
        StoreTestSupport.waitForScreen(store, CouponsCollectionFragment.class);
        // The active item's label is #4891DC and every other item's is #4A4A4A, so both colours
        // are checked.
        assertEquals(Color.parseColor("#4891DC"), itemColour(store, R.id.coupons));
        assertEquals(Color.parseColor("#4A4A4A"), itemColour(store, R.id.home));

        // An empty value names no section, whatever the type: home.
        store.handleWelsavelAction("url", "");
        // Even with type "url", the empty value leads home rather than to the web view.
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        assertEquals(Color.parseColor("#4891DC"), itemColour(store, R.id.home));
    }

    @Test
    public void pushesAndDeepLinksCarryTheirActions() {
        // The controller lets the test deliver new intents to the running activity instead of
        // starting another one.
        ActivityController<MainActivity> controller = returningStart();
        MainActivity store = controller.get();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);

        // A push names its action through the SCRIPT_TYPE and SCRIPT_VALUE extras.
        controller.newIntent(new Intent(store, MainActivity.class)
                .putExtra(AppGcmIntentFactory.SCRIPT_TYPE, "section")
                .putExtra(AppGcmIntentFactory.SCRIPT_VALUE, "coupons"));
        StoreTestSupport.waitForScreen(store, CouponsCollectionFragment.class);

        // A deep link carries the same pair as query parameters. The URL-encoded value is decoded
        // before it is loaded.
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("store://banner?script_type=url&script_value=https%3A%2F%2Fstore.example%2Fboots")));
        WebViewFragment page = StoreTestSupport.waitForScreen(store, WebViewFragment.class);
        assertEquals("https://store.example/boots", shadowOf(page.getWebView()).getLastLoadedUrl());

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/open?dest=home")));
        // An https link with dest=home leads home.
        HomeFragment home = StoreTestSupport.waitForScreen(store, HomeFragment.class);

        // An intent with no action (a plain start, a message with nothing to open) leaves the screen.
        int screens = store.getSupportFragmentManager().getBackStackEntryCount();
        controller.newIntent(new Intent(store, MainActivity.class).putExtra(AppGcmIntentFactory.SCRIPT_TYPE, ""));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/open")));
        StoreTestSupport.idleUntil(() -> true);
        // assertSame checks that the same home instance is still shown, not a newly created one.
        assertSame(home, StoreTestSupport.shownScreen(store));
        assertEquals(screens, store.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void sectionsWithoutADrawerItemTakeTheirOwnRoutes() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        ShadowActivity shadow = shadowOf(store);

        // The bag opens the checkout screen; the scanner opens zxing's, whose code is searched for.
        store.handleWelsavelAction("section", "bag");
        // The bag opens a separate activity for a result, not a fragment in this one.
        ShadowActivity.IntentForResult checkout = shadow.getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), checkout.intent.getComponent().getClassName());
        store.handleWelsavelAction("section", "scan");
        ShadowActivity.IntentForResult scan = shadow.getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        // The scanner's SCAN_RESULT comes back as an activity result, and the app searches for
        // that code.
        shadow.receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "0123456789012"));
        ProductCollectionFragment scanned = StoreTestSupport.waitForScreen(store, ProductCollectionFragment.class);
        assertEquals("0123456789012", scanned.getArguments().getString(ProductCollectionFragment.ARG_QUERY));
        // The list is titled "Scanned Item", not with the code itself.
        assertEquals("Scanned Item", store.getSupportActionBar().getTitle());

        // The design guide fills the activity's shared tabs and pager; leaving it empties them.
        store.handleWelsavelAction("section", "design guide");
        StoreTestSupport.waitForScreen(store, DesignGuideFragment.class);
        // The pager belongs to the activity, so this same reference is checked again after leaving
        // the design guide.
        ViewPager pager = store.findViewById(R.id.TabViewPager);
        assertEquals(5, pager.getAdapter().getCount());
        // "order" names the order status first, which has no screen of its own: home.
        store.handleWelsavelAction("section", "order");
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // Leaving clears the pager's adapter and hides the shared TabLayout.
        assertNull(pager.getAdapter());
        assertEquals(View.GONE, store.findViewById(R.id.TabLayout).getVisibility());
    }
}
