package store.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.collection.ProductCollectionFragment;

import commerce.CommerceServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreTestSupport;

/** Shop's category tree, a category's product list, a search by word, refine and sort. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class, qualifiers = "w400dp-h1600dp")
public class BrowseTest extends ProductsTestBase {

    @Test
    public void shopShowsTheCategoryTreeAndOpensACategorysProducts() {
        MainActivity store = startStore();
        StoreTestSupport.tapDrawerItem(store, R.id.shop);
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductCollectionFragment);
        View tree = current(store).getView();
        // The tree loads asynchronously; Clearance is its last top-level entry, so its presence
        // means the whole first level is shown.
        StoreTestSupport.idleUntil(() -> findText(tree, "Clearance") != null);
        assertEquals(Arrays.asList("Women", "Men", "Kids", "Clearance"), StoreTestSupport.visibleTexts(tree));

        tapText(tree, "Women");
        // Tapping a category opens its children in place, between it and the next top-level entry.
        assertEquals(Arrays.asList("Women", "Sneakers", "Boots", "Sandals", "Men", "Kids", "Clearance"),
                StoreTestSupport.visibleTexts(tree));
        tapText(tree, "Sneakers");
        // Products show in the activity's Content view, not in the tree fragment's view.
        View content = store.findViewById(R.id.Content);
        StoreTestSupport.idleUntil(() -> findText(content, "Women's Court Classic") != null);
        // A category is fetched as a search whose query is "category:" followed by the category
        // key.
        assertEquals("category:women-sneakers", lastSearch().query.get("query"));
        assertTrue(StoreTestSupport.visibleTexts(content).containsAll(Arrays.asList(
                "Women's Trail Runner", "$59.99", "Women's Court Classic", "$39.99")));
        assertFalse(StoreTestSupport.visibleTexts(content).contains("Men's Trail Runner"));
        TabLayout tabs = store.findViewById(R.id.TabLayout);
        // There is one tab per sibling category, with the tapped one selected; tab 1 is Boots.
        assertEquals(3, tabs.getTabCount());
        assertEquals("Sneakers", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    @Test
    public void aSearchListsTheMatchingProductsAndOneWithNoMatchShowsTheEmptyState() {
        MainActivity store = startSearch("trail runner");
        View screen = current(store).getView();
        StoreTestSupport.idleUntil(() -> findText(screen, "2 results for \u201ctrail runner\u201d") != null);
        List<String> texts = StoreTestSupport.visibleTexts(screen);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Women's Trail Runner", "Men's Trail Runner")));
        assertFalse(texts.contains("Women's Court Classic"));

        store.handleWelsavelAction("search", "xyzzy");
        // The second search replaces the fragment, so wait for a new view; the old one still holds
        // the earlier count.
        StoreTestSupport.idleUntil(() -> current(store).getView() != screen
                && findText(current(store).getView(), "0 results for \u201cxyzzy\u201d") != null);
        View empty = current(store).getView();
        assertNotNull(findText(empty, store.getString(R.string.product_empty_results)));
        tapText(empty, store.getString(R.string.product_continue_shopping));
        // Continue shopping leads back to the category tree.
        StoreTestSupport.idleUntil(() -> findText(current(store).getView(), "Clearance") != null);
    }

    @Test
    public void sortAndRefineChangeTheListAsTheServerAnswers() {
        MainActivity store = startSearch("sneaker");
        View screen = current(store).getView();
        StoreTestSupport.idleUntil(() -> findText(screen, "5 results for \u201csneaker\u201d") != null);

        // Searches are counted first so each wait can expect exactly one more request per change.
        int searches = server.received("search").size();
        View footer = store.findViewById(R.id.footerContent);
        tapText(footer, "Sort");
        Dialog sheet = ShadowDialog.getLatestDialog();
        tapText(sheet.getWindow().getDecorView(), "Price: Low to High");
        // The footer's sort label shows the active sort's name.
        StoreTestSupport.idleUntil(() -> findText(footer, "Price: Low to High") != null
                && server.received("search").size() == searches + 1);
        List<String> byPrice = Arrays.asList("Kids' Light-Up Sneaker", "Men's Canvas Sneaker", "Women's Court Classic",
                "Women's Trail Runner", "Men's Trail Runner");
        StoreTestSupport.idleUntil(() -> byPrice.equals(productTitles(screen)));
        // Sort and refinements travel together as JSON in the filtering parameter.
        assertEquals("{\"sort\":[\"price_asc\"],\"filters\":[]}", lastSearch().query.get("filtering"));

        tapText(footer, "Refine");
        tapText(screen, "Color");
        ((View) findText(screen, "Black").getParent()).findViewById(R.id.checkbox).performClick();
        tapText(screen, store.getString(R.string.product_apply_refinements));
        List<String> black = Arrays.asList("Women's Court Classic", "Men's Trail Runner");
        // Two more than before: one request for the sort and one for the refinement.
        StoreTestSupport.idleUntil(() -> server.received("search").size() == searches + 2 && black.equals(productTitles(screen)));
        // Refining keeps the sort that was already chosen.
        assertEquals("{\"sort\":[\"price_asc\"],\"filters\":[{\"type\":\"Color\",\"values\":[\"Black\"]}]}",
                lastSearch().query.get("filtering"));
    }

    @Test
    public void aCategoryListsTabsSortOnceAndRefinesUntilTheChecksAreTakenOff() {
        MainActivity store = startStore();
        StoreTestSupport.tapDrawerItem(store, R.id.shop);
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductCollectionFragment);
        tapText(current(store).getView(), "Women");
        tapText(current(store).getView(), "Sneakers");
        View content = store.findViewById(R.id.Content);
        View footer = store.findViewById(R.id.footerContent);
        List<String> sneakers = Arrays.asList("Women's Trail Runner", "Women's Court Classic");
        StoreTestSupport.idleUntil(() -> sneakers.equals(productTitles(content)));

        // The active sort tapped again takes the sort off.
        sortBy(footer, "Price: Low to High");
        StoreTestSupport.idleUntil(() -> Arrays.asList("Women's Court Classic", "Women's Trail Runner").equals(productTitles(content)));
        // A second tap on the active sort takes it off: the label goes back to "Sort" and the list
        // returns to server order.
        sortBy(footer, "Price: Low to High");
        StoreTestSupport.idleUntil(() -> findText(footer, "Sort") != null && sneakers.equals(productTitles(content)));
        assertEquals("{\"sort\":[],\"filters\":[]}", lastSearch().query.get("filtering"));

        // Apply does nothing until a value is checked; a refined list closed with its checks taken
        // off shows all again.
        int searches = server.received("search").size();
        tapText(footer, "Refine");
        tapText(content, "Color");
        // With nothing checked, Apply sends no request.
        tapText(content, store.getString(R.string.product_apply_refinements));
        assertEquals(searches, server.received("search").size());
        // The reference is kept so the same checkbox can be unchecked after Refine reopens.
        View white = ((View) findText(content, "White").getParent()).findViewById(R.id.checkbox);
        white.performClick();
        tapText(content, store.getString(R.string.product_apply_refinements));
        StoreTestSupport.idleUntil(() -> Arrays.asList("Women's Court Classic").equals(productTitles(content)));
        tapText(footer, "Refine");
        white.performClick();
        // Closing Refine with every check taken off searches again without filters.
        tapText(footer, "Refine");
        StoreTestSupport.idleUntil(() -> sneakers.equals(productTitles(content)));
        assertEquals("{\"sort\":[],\"filters\":[]}", lastSearch().query.get("filtering"));

        // Another tab lists its category.
        TabLayout tabs = store.findViewById(R.id.TabLayout);
        tabs.getTabAt(1).select();
        StoreTestSupport.idleUntil(() -> Arrays.asList("Women's Ankle Boot").equals(productTitles(content)));
        assertEquals("category:women-boots", lastSearch().query.get("query"));
    }

    @Test
    public void aProductWithoutASalePriceShowsItsPriceAndNoFormerPrice() {
        JsonElement given = server.data.get("catalog");
        // A deep copy lets the edit leave the shared catalog data untouched.
        JsonObject catalog = given.getAsJsonObject().deepCopy();
        // Women's Trail Runner (1001) has no sale price.
        catalog.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonObject("supplemental_data").remove("sale_price");
        server.data.put("catalog", catalog);
        try {
            MainActivity store = startSearch("trail runner");
            View screen = current(store).getView();
            StoreTestSupport.idleUntil(() -> findText(screen, "Women's Trail Runner") != null);
            List<String> texts = StoreTestSupport.visibleTexts(screen);
            assertTrue(texts.toString(), texts.containsAll(Arrays.asList("$59.99", "$64.99")));
            // A missing sale price must not show as $0 or as a former price.
            assertFalse(texts.toString(), texts.contains("$0") || texts.contains("WAS $59.99"));
        } finally {
            // The original catalog is restored even when an assertion fails, so later tests see
            // it.
            server.data.put("catalog", given);
        }
    }

    @Test
    public void serverErrorsShowAsTheCodeShowsThem() {
        // failNext fails only the next search request.
        server.catalog.failNext("search", 503, "Search is resting");
        MainActivity store = startSearch("trail runner");
        View screen = current(store).getView();
        // A failed search shows as an empty result, with the server's message in a toast.
        StoreTestSupport.idleUntil(() -> findText(screen, "0 results for \u201ctrail runner\u201d") != null);
        assertEquals("Search is resting", ShadowToast.getTextOfLatestToast());
        assertNotNull(findText(screen, store.getString(R.string.product_empty_results)));

        server.catalog.failNext("categories", 500, "Categories are resting");
        StoreTestSupport.tapDrawerItem(store, R.id.shop);
        StoreTestSupport.idleUntil(() -> current(store).getView() != screen
                && store.getString(R.string.general_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(), StoreTestSupport.visibleTexts(current(store).getView()));
    }

    private static void sortBy(View footer, String sort) {
        // The sort button shows the active sort's name or "Sort", so tap whatever it currently
        // shows.
        tapText(footer, footerSortTitle(footer));
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), sort);
    }

    private static String footerSortTitle(View footer) {
        return ((android.widget.TextView) footer.findViewById(R.id.sortView)).getText().toString();
    }

    private static CommerceServer.Received lastSearch() {
        List<CommerceServer.Received> searches = server.received("search");
        // This is the most recent search request; it throws if none was received.
        return searches.get(searches.size() - 1);
    }

    /** The product titles of the list's first page, in order. */
    private static List<String> productTitles(View screen) {
        return titlesOf(screen, R.id.productName);
    }
}
