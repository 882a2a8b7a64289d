package store.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.webview.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import store.StoreTestSupport;

/**
 * The navigation drawer's items lead to their sections: privacy and terms open the config's
 * links in the web view, home goes home; back leads through the screens the user came by.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class DrawerTest extends ShellTestBase {

    /**
     * Both pages are WebViewFragments, so the wait is for a resumed instance other than before.
     * Passing null accepts any web view.
     */
    private static WebViewFragment tapWebPage(MainActivity store, int item, WebViewFragment before) {
        StoreTestSupport.tapDrawerItem(store, item);
        StoreTestSupport.idleUntil(() -> StoreTestSupport.shownScreen(store) instanceof WebViewFragment
                && StoreTestSupport.shownScreen(store) != before && StoreTestSupport.shownScreen(store).isResumed());
        return (WebViewFragment) StoreTestSupport.shownScreen(store);
    }

    @Test
    public void theDrawersItemsLeadToTheirSections() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);

        WebViewFragment privacy = tapWebPage(store, R.id.policy, null);
        // The loaded links come from the app config, not from fixed values.
        assertEquals(CpaAppConfig.getInstance().getPrivacyUrl(), shadowOf(privacy.getWebView()).getLastLoadedUrl());
        assertEquals("Privacy Policy", store.getSupportActionBar().getTitle());

        // Passing privacy makes the wait hold out for the terms page instead of accepting the
        // privacy page still shown.
        WebViewFragment terms = tapWebPage(store, R.id.terms, privacy);
        assertEquals(CpaAppConfig.getInstance().getTermsUrl(), shadowOf(terms.getWebView()).getLastLoadedUrl());
        assertEquals("Terms of Use", store.getSupportActionBar().getTitle());

        StoreTestSupport.tapDrawerItem(store, R.id.home);
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
    }

    @Test
    public void backGoesToTheScreenBeforeThenLeavesFromHome() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        WebViewFragment privacy = tapWebPage(store, R.id.policy, null);
        tapWebPage(store, R.id.terms, privacy);

        store.onBackPressed();
        // Back returns to the same privacy instance and restores its title.
        StoreTestSupport.idleUntil(() -> StoreTestSupport.shownScreen(store) == privacy && privacy.isResumed());
        assertEquals("Privacy Policy", store.getSupportActionBar().getTitle());
        store.onBackPressed();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // Home is not finishing yet; only the next back from home finishes the activity.
        assertFalse(store.isFinishing());

        store.onBackPressed();
        StoreTestSupport.idleUntil(store::isFinishing);
    }

    @Test
    public void theDrawerLeadsAgainAfterAnotherStoreScreenClosed() {
        ActivityController<MainActivity> main = returningStart();
        MainActivity store = main.get();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);

        // The bag's checkout screen binds the Navigator to itself while it is up.
        store.handleWelsavelAction("section", "bag");
        Intent bag = shadowOf(store).getNextStartedActivityForResult().intent;
        // Pausing and stopping the main activity matches the checkout coming up over it.
        main.pause().stop();
        ActivityController<CheckoutActivity> checkout = Robolectric.buildActivity(CheckoutActivity.class, bag).setup();
        assertSame(checkout.get(), Navigator.navigate().getActivity());
        checkout.pause().stop().destroy();
        // On restart the Navigator must bind to this activity again, or the drawer's taps would
        // act through the destroyed checkout.
        main.restart().start().resume();

        assertSame(store, Navigator.navigate().getActivity());
        // null is passed because no web view has been shown in this test yet.
        tapWebPage(store, R.id.terms, null);
        assertEquals("Terms of Use", store.getSupportActionBar().getTitle());
    }
}
