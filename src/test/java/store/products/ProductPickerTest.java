package store.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.gson.JsonArray;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.moments.MomentsFragment;
import com.welsavel.shoecarnival.sections.moments.add.AddMomentsFragment;
import com.welsavel.shoecarnival.sections.products.search.picker.ProductPickerActivity;

import commerce.CommerceServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import store.StoreTestSupport;

/**
 * The product picker that answers the add-moment screen's product search: the products found,
 * chosen by a tap on their image, come back to the moment as its tagged products.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class, qualifiers = "w400dp-h1600dp")
public class ProductPickerTest extends ProductsTestBase {

    @Test
    public void theAddMomentSearchPicksProductsThatTheMomentTags() {
        MainActivity store = startStore();
        store.handleWelsavelAction("section", "moments");
        StoreTestSupport.waitForScreen(store, MomentsFragment.class);
        // The add action on the moments screen opens the add-moment form.
        shadowOf(store).clickMenuItem(R.id.momentsAddAction);
        View form = StoreTestSupport.waitForScreen(store, AddMomentsFragment.class).getView();
        ((SearchView) form.findViewById(R.id.search)).setQuery("trail runner", true);

        // Submitting the search starts an activity by intent; resolving it proves the picker is
        // the one that answers.
        Intent search = shadowOf(store).getNextStartedActivity();
        ResolveInfo answer = store.getPackageManager().resolveActivity(search, 0);
        assertEquals(ProductPickerActivity.class.getName(), answer.activityInfo.name);
        // Robolectric does not launch the started activity, so the picker is built from a copy of
        // its intent.
        ActivityController<ProductPickerActivity> controller = Robolectric.buildActivity(ProductPickerActivity.class, new Intent(search)).setup();
        ProductPickerActivity picker = controller.get();
        View screen = picker.findViewById(android.R.id.content);
        StoreTestSupport.idleUntil(() -> findText(screen, "2 results for \u201ctrail runner\u201d") != null);
        TextView done = picker.findViewById(R.id.productPickerDone);
        // Done stays disabled until at least one product is chosen.
        assertFalse(done.isEnabled());
        tapImage(screen, "Women's Trail Runner");
        tapImage(screen, "Men's Trail Runner");
        assertEquals("Tag 2 products", done.getText().toString());
        // A second tap on a chosen product unchooses it; the label then uses the singular.
        tapImage(screen, "Women's Trail Runner");
        assertEquals("Tag 1 product", done.getText().toString());
        done.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // The picker's result is handed back under the original intent, as if it had returned.
        shadowOf(store).receiveResult(search, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        StoreTestSupport.idleUntil(() -> findText(form, "Men's Trail Runner") != null);
        ((EditText) form.findViewById(R.id.title)).setText("Muddy miles");
        shadowOf(store).clickMenuItem(R.id.momentPostAction);
        StoreTestSupport.idleUntil(() -> !server.received("add_moment").isEmpty());
        List<CommerceServer.Received> moments = server.received("add_moment");
        JsonArray grpids = moments.get(moments.size() - 1).body.getAsJsonArray("grpids");
        // Only the product still chosen, 2001, is tagged.
        assertEquals("[2001]", grpids.toString());
    }

    @Test
    public void noMatchAServerErrorAndBackTagNothing() {
        ProductPickerActivity none = pick("xyzzy");
        View screen = none.findViewById(android.R.id.content);
        StoreTestSupport.idleUntil(() -> findText(screen, "0 results for \u201cxyzzy\u201d") != null);
        assertTrue(findText(screen, none.getString(R.string.product_empty_results)) != null);
        // With nothing listed, Done cannot be enabled.
        assertFalse(none.findViewById(R.id.productPickerDone).isEnabled());

        server.catalog.failNext("search", 503, "Search is resting");
        ProductPickerActivity failed = pick("trail runner");
        View failedScreen = failed.findViewById(android.R.id.content);
        // The picker shows the server's error message on its screen.
        StoreTestSupport.idleUntil(() -> findText(failedScreen, "Search is resting") != null);

        ProductPickerActivity left = pick("trail runner");
        View leftScreen = left.findViewById(android.R.id.content);
        StoreTestSupport.idleUntil(() -> findText(leftScreen, "Men's Trail Runner") != null);
        tapImage(leftScreen, "Men's Trail Runner");
        // Back cancels even with a product chosen, so nothing is tagged.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(left).getResultCode());
    }

    /** The picker as the add-moment screen's search starts it. */
    private static ProductPickerActivity pick(String query) {
        // This is the same action and query extra that the add-moment search sends.
        Intent intent = new Intent("com.welsavel.shoecarnival.action.PRODUCT_SEARCH").putExtra("SEARCH_QUERY", query);
        return Robolectric.buildActivity(ProductPickerActivity.class, intent).setup().get();
    }

    /** Taps the image of the listed product with that title. */
    private static void tapImage(View screen, String title) {
        ((View) findText(screen, title).getParent()).findViewById(R.id.productImage).performClick();
    }
}
