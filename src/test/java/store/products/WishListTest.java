package store.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.wishlist.WishListFragment;

import commerce.CommerceServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import store.StoreTestSupport;

/** The wish list: a product page adds and removes a product; the wish list screen shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class, qualifiers = "w400dp-h1600dp")
public class WishListTest extends ProductsTestBase {

    @Test
    public void addingToAndRemovingFromTheWishListShowInTheWishListScreen() {
        MainActivity store = openProductPage("trail runner", "Women's Trail Runner");
        View page = current(store).getView();
        tapText(page, store.getString(R.string.wishlist_add));
        // The button's label turning to "remove" is the page's sign that the add went through.
        StoreTestSupport.idleUntil(() -> findText(page, store.getString(R.string.wishlist_remove)) != null);
        // The latest add request the server received carries grpid "1001".
        assertEquals("1001", last("shopping_list_add_item").get("grpid").getAsString());

        Navigator.navigate().toWishList();
        // Waits for the count as well as the screen, because the screen shows before its list
        // loads.
        StoreTestSupport.idleUntil(() -> current(store) instanceof WishListFragment
                && findText(current(store).getView(), "1 item") != null);
        View list = current(store).getView();
        // A row joins the title and the price with an em dash.
        assertNotNull(findText(list, "Women's Trail Runner \u2014 $59.99"));

        tapText(list, store.getString(R.string.wishlist_remove_item));
        // The removal updates the same view in place, so the list captured above is still the one
        // to read.
        StoreTestSupport.idleUntil(() -> findText(list, "0 items") != null);
        assertEquals("1001", last("shopping_list_remove_item").get("grpid").getAsString());
        assertNotNull(findText(list, store.getString(R.string.wishlist_empty)));
    }

    @Test
    public void theProductPageTogglesItOffAndErrorsShowTheServersMessage() {
        MainActivity store = openProductPage("court", "Women's Court Classic");
        View page = current(store).getView();
        // Add then remove makes the label toggle back. The add that follows leaves the product
        // listed for the checks below.
        tapText(page, store.getString(R.string.wishlist_add));
        tapText(page, store.getString(R.string.wishlist_remove));
        StoreTestSupport.idleUntil(() -> findText(page, store.getString(R.string.wishlist_add)) != null);
        assertEquals("1002", last("shopping_list_remove_item").get("grpid").getAsString());
        tapText(page, store.getString(R.string.wishlist_add));

        // A list that can't be fetched shows the server's message and no items.
        server.catalog.failNext("shopping_list_fetch", 503, "Lists are resting");
        // failNext fails only the next fetch, so the later visit to the wish list loads normally.
        Navigator.navigate().toWishList();
        StoreTestSupport.idleUntil(() -> current(store) instanceof WishListFragment
                && "Lists are resting".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(findText(current(store).getView(), "0 items"));
        assertNotNull(findText(current(store).getView(), store.getString(R.string.wishlist_empty)));

        // A refused remove leaves the item listed.
        store.onBackPressed();
        // Going back and opening the wish list again makes a fresh fetch, now that the failure is
        // spent.
        Navigator.navigate().toWishList();
        StoreTestSupport.idleUntil(() -> current(store) instanceof WishListFragment
                && findText(current(store).getView(), "1 item") != null);
        server.catalog.failNext("shopping_list_remove_item", 500, "The list is resting");
        tapText(current(store).getView(), store.getString(R.string.wishlist_remove_item));
        StoreTestSupport.idleUntil(() -> "The list is resting".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(findText(current(store).getView(), "1 item"));
        // The one failure has been used, so this second tap removes the item.
        tapText(current(store).getView(), store.getString(R.string.wishlist_remove_item));
        StoreTestSupport.idleUntil(() -> findText(current(store).getView(), "0 items") != null);
    }

    /**
     * The body of the latest request of that type. It throws when none of that type was received.
     */
    private static JsonObject last(String type) {
        List<CommerceServer.Received> requests = server.received(type);
        return requests.get(requests.size() - 1).body;
    }
}
