package store.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.account.shoeperks.ShoePerksWebViewFragment;
import com.welsavel.shoecarnival.sections.home.HomeFragment;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import store.StoreTestSupport;

/**
 * A start the server gives no app config (it answers 404): the store still starts at home, with no
 * upgrade dialog, and the drawer's items that read the config's links fall back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class NoConfigStartTest extends ShellTestBase {

    @BeforeClass
    public static void noConfig() {
        // The server is static, so removing app_config here leaves every test in this class
        // starting without a config.
        server.data.remove("app_config");
    }

    @Test
    public void theStoreStartsWithoutTheConfig() {
        MainActivity store = startStore();
        StoreTestSupport.waitForScreen(store, HomeFragment.class);
        // Waits until the app has asked the server at least once, so the missing config is checked
        // after the fetch had its chance.
        StoreTestSupport.idleUntil(() -> server.shell.requests() > 0);
        assertFalse(CpaAppConfig.getInstance().has("config"));
        assertNull(ShadowDialog.getLatestDialog());

        // Shop, with no shop link, opens the category tree under its own title.
        StoreTestSupport.tapDrawerItem(store, R.id.shop);
        ProductCollectionFragment tree = StoreTestSupport.waitForScreen(store, ProductCollectionFragment.class);
        // A null query means the category tree is shown rather than a search.
        assertNull(tree.getArguments().getString(ProductCollectionFragment.ARG_QUERY));
        assertEquals("Shop", store.getSupportActionBar().getTitle());

        // Shoe Perks, with no perks link, shows its screen without a page.
        StoreTestSupport.tapDrawerItem(store, R.id.perks);
        ShoePerksWebViewFragment perks = StoreTestSupport.waitForScreen(store, ShoePerksWebViewFragment.class);
        WebView page = perks.getView().findViewById(R.id.perksWebView);
        // The perks web view never loads a URL when there is no perks link.
        assertNull(shadowOf(page).getLastLoadedUrl());
        assertEquals("Shoe Perks", store.getSupportActionBar().getTitle());
    }
}
