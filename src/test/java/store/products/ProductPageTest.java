package store.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailPageFragment;
import com.welsavel.shoecarnival.sections.products.details.reviews.ReviewsFragment;
import com.welsavel.shoecarnival.sections.products.details.textfragments.ProductInfoFragment;
import com.welsavel.shoecarnival.sections.products.details.textfragments.SizeChartFragment;
import com.welsavel.shoecarnival.sections.products.details.zoom.ZoomedImageFragment;
import com.welsavel.shoecarnival.widgets.colorpicker.SwatchPicker;

import commerce.CommerceServer;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import store.StoreTestSupport;

/** A product's page: its colours, sizes and images, its info, size chart, reviews and zoom. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class, qualifiers = "w400dp-h1600dp")
public class ProductPageTest extends ProductsTestBase {

    @Test
    public void aProductOpensItsPageWithColoursSizesInfoSizeChartReviewsAndZoom() {
        MainActivity store = openProductPage("trail runner", "Women's Trail Runner");
        // This is the exact on-screen order; Size stays a label until a size is chosen.
        assertEquals(Arrays.asList("Share", "Add to Wish List", "$59.99", "Size", "Product Information", "Reviews",
                "Size Chart", "Add to Bag"), StoreTestSupport.visibleTexts(page(store)));
        ViewGroup swatches = page(store).findViewById(R.id.colorPickerGroup);
        assertEquals(2, swatches.getChildCount());
        // The first colour, red, is chosen when the page opens.
        assertTrue(((SwatchPicker) swatch(swatches, "1001-red")).isChecked());
        assertEquals(Arrays.asList("6", "7", "8", "9"), sizesShown(store));
        // Only the path is checked, since the host comes from the test server.
        assertTrue(zoomedImages(store).get(0).endsWith("/images/products/1001-red-1.png"));

        // Another colour: its sizes and images, still chosen when the page comes back.
        swatch(page(store).findViewById(R.id.colorPickerGroup), "1001-blue").performClick();
        assertEquals(Arrays.asList("7", "8"), sizesShown(store));
        assertTrue(zoomedImages(store).get(0).endsWith("/images/products/1001-blue-1.png"));
        // The page is looked up again after each return, since going back can rebuild its views.
        assertTrue(((SwatchPicker) swatch(page(store).findViewById(R.id.colorPickerGroup), "1001-blue")).isChecked());

        tapText(page(store), store.getString(R.string.product_info_title));
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductInfoFragment);
        assertEquals(Arrays.asList("\u2022 Breathable mesh upper", "\u2022 Cushioned foam midsole", "\u2022 Rubber lug outsole"),
                StoreTestSupport.visibleTexts(current(store).getView()));
        back(store);
        tapText(page(store), store.getString(R.string.size_chart_title));
        StoreTestSupport.idleUntil(() -> current(store) instanceof SizeChartFragment);
        WebView chart = current(store).getView().findViewById(R.id.sizeChartWebView);
        // The size chart loads the URL from the app config, not from product data.
        assertEquals(CpaAppConfig.getInstance().getSizeChart(), shadowOf(chart).getLastLoadedUrl());
        back(store);
        tapText(page(store), store.getString(R.string.reviews_title));
        StoreTestSupport.idleUntil(() -> current(store) instanceof ReviewsFragment);
        assertTrue(StoreTestSupport.visibleTexts(current(store).getView()).containsAll(Arrays.asList(
                "Great grip", "Held up on muddy trails and stays comfortable.", "Runs small")));
    }

    @Test
    public void shareHandsTheSystemAShareIntentWithTheProductsPriceAndLink() {
        MainActivity store = openProductPage("court", "Women's Court Classic");
        assertTrue(StoreTestSupport.visibleTexts(page(store)).containsAll(Arrays.asList("$39.99", "Was $42.00")));
        tapText(page(store), store.getString(R.string.product_share));
        // Share first asks for storage permission. The grant goes to the shadow application, and
        // the result is delivered by hand because Robolectric shows no permission prompt.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(store).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(store.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store.onRequestPermissionsResult(shadowOf(store).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent[] chooser = new Intent[1];
        // A one-element array lets the lambda keep the intent; started intents that are not the
        // chooser are skipped.
        StoreTestSupport.idleUntil(() -> (chooser[0] = shadowOf(store).getNextStartedActivity()) != null
                && Intent.ACTION_CHOOSER.equals(chooser[0].getAction()));
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Women's Court Classic", share.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        // The share text holds the title with the sale price and the product's link path.
        assertTrue(text, text.contains("Women's Court Classic - $39.99") && text.contains("/p/1002-womens-court-classic"));
    }

    @Test
    public void addToBagSendsTheChosenColourAndSizeToTheCart() {
        MainActivity store = openProductPage("trail runner", "Women's Trail Runner");
        swatch(page(store).findViewById(R.id.colorPickerGroup), "1001-blue").performClick();
        tapText(sizesSheet(store), "8");
        tapText(page(store), store.getString(R.string.product_add_to_bag));
        StoreTestSupport.idleUntil(() -> page(store).findViewById(R.id.addToBagConfirmation).getVisibility() == View.VISIBLE);
        List<CommerceServer.Received> adds = server.received("cart_add");
        // 100106 is the grpid of the Blue size 8 child, so both the colour and the size choices
        // reached the cart.
        assertEquals("100106", adds.get(adds.size() - 1).body.get("grpid").getAsString());

        tapText(page(store), store.getString(R.string.product_view_bag));
        Intent bag = shadowOf(store).getNextStartedActivity();
        assertEquals(CheckoutActivity.class.getName(), bag.getComponent().getClassName());
        // Robolectric only records the started intent, so the checkout activity is built from it
        // here.
        CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, bag).setup().get();
        View bagScreen = checkout.findViewById(android.R.id.content);
        StoreTestSupport.idleUntil(() -> findText(bagScreen, "Women's Trail Runner") != null);
        assertTrue(StoreTestSupport.visibleTexts(bagScreen).containsAll(Arrays.asList("Color: Blue", "Size: 8")));
    }

    @Test
    public void aChildWithoutSizeOrImagesStillAddsToBag() {
        JsonElement given = server.data.get("catalog");
        JsonObject catalog = given.getAsJsonObject().deepCopy();
        // In 1001, Red 6 loses its size and Blue 7 its images; both come before Blue 8.
        JsonArray children = catalog.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("children");
        children.get(0).getAsJsonObject().getAsJsonObject("supplemental_data").remove("size");
        // Index 4 is Blue 7, per the note above; index 0 is Red 6.
        children.get(4).getAsJsonObject().getAsJsonObject("supplemental_data").remove("images");
        server.data.put("catalog", catalog);
        try {
            MainActivity store = openProductPage("trail runner", "Women's Trail Runner");
            swatch(page(store).findViewById(R.id.colorPickerGroup), "1001-blue").performClick();
            // Blue still shows its first image, though one blue child has none.
            assertTrue(zoomedImages(store).get(0).endsWith("/images/products/1001-blue-1.png"));
            tapText(sizesSheet(store), "8");
            tapText(page(store), store.getString(R.string.product_add_to_bag));
            StoreTestSupport.idleUntil(() -> page(store).findViewById(R.id.addToBagConfirmation).getVisibility() == View.VISIBLE);
            List<CommerceServer.Received> adds = server.received("cart_add");
            // The grpid is the same as with full data: a child lacking a size or images does not
            // shift which child is chosen.
            assertEquals("100106", adds.get(adds.size() - 1).body.get("grpid").getAsString());
        } finally {
            server.data.put("catalog", given);
        }
    }

    @Test
    public void addToBagAndWishListRefusalsShowAsTheCodeShowsThem() {
        MainActivity store = openProductPage("trail runner", "Women's Trail Runner");
        int adds = server.received("cart_add").size();
        // No size yet: Add to Bag does nothing; no colour: Size asks for one first.
        tapText(page(store), store.getString(R.string.product_add_to_bag));
        // Tapping the already-chosen red swatch unchecks it, leaving no colour.
        swatch(page(store).findViewById(R.id.colorPickerGroup), "1001-red").performClick();
        page(store).findViewById(R.id.sizeButton).performClick();
        assertEquals(store.getString(R.string.select_color_first), ShadowToast.getTextOfLatestToast());
        // Nothing reached the cart from the tap without a size.
        assertEquals(adds, server.received("cart_add").size());

        // The cart's refusal and the wish list's error are shown with the server's message.
        swatch(page(store).findViewById(R.id.colorPickerGroup), "1001-red").performClick();
        tapText(sizesSheet(store), "9");
        // The failure is armed after the size is picked, so only the add request fails.
        server.checkout.failNext("cart_add", 409, "Only a few left, none in size 9");
        tapText(page(store), store.getString(R.string.product_add_to_bag));
        StoreTestSupport.idleUntil(() -> "Only a few left, none in size 9".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add leaves the confirmation hidden.
        assertEquals(View.GONE, page(store).findViewById(R.id.addToBagConfirmation).getVisibility());
        server.catalog.failNext("shopping_list_add_item", 500, "The list is resting");
        tapText(page(store), store.getString(R.string.wishlist_add));
        StoreTestSupport.idleUntil(() -> "The list is resting".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the button still offers to add to the wish list.
        assertTrue(findText(page(store), store.getString(R.string.wishlist_add)) != null);

        // A product the server can't look up again shows as the list gave it.
        server.catalog.failNext("ri_product", 404, "No such product");
        store.onBackPressed();
        StoreTestSupport.idleUntil(() -> findText(current(store).getView(), "Men's Trail Runner") != null);
        ((View) findText(current(store).getView(), "Men's Trail Runner").getParent()).findViewById(R.id.productImage).performClick();
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductDetailPageFragment
                && findText(page(store), "$64.99") != null);
    }

    /** The product page's view once its product has shown. */
    private static View page(MainActivity store) {
        // The colour picker exists only once the product has loaded, so the fragment alone is not
        // enough to wait for.
        StoreTestSupport.idleUntil(() -> current(store) instanceof ProductDetailPageFragment
                && current(store).getView().findViewById(R.id.colorPickerGroup) != null);
        return current(store).getView();
    }

    private static void back(MainActivity store) {
        store.onBackPressed();
        // This waits until the product page is showing again.
        page(store);
    }

    private static View swatch(ViewGroup swatches, String key) {
        for (int i = 0; i < swatches.getChildCount(); i++) {
            SwatchPicker picker = (SwatchPicker) swatches.getChildAt(i);
            if (key.equals(picker.getSwatchKey())) {
                return picker;
            }
        }
        throw new AssertionError("no swatch " + key);
    }

    /** Opens the sizes sheet, reads its sizes and closes it again. */
    private static List<String> sizesShown(MainActivity store) {
        List<String> sizes = StoreTestSupport.visibleTexts(sizesSheet(store));
        // The sheet is dismissed so that the next sizesSheet call finds its own dialog as the
        // latest.
        ShadowDialog.getLatestDialog().dismiss();
        return sizes;
    }

    /** Taps Size and returns the sizes sheet's view. */
    private static View sizesSheet(MainActivity store) {
        page(store).findViewById(R.id.sizeButton).performClick();
        // The latest dialog may still be an earlier, dismissed one until the new sheet shows.
        StoreTestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Taps the page's shown image, reads the zoomed images' URLs and goes back. */
    private static List<String> zoomedImages(MainActivity store) {
        // The shown image is the productImage inside the pager.
        page(store).findViewById(R.id.indicatedPager).findViewById(R.id.productImage).performClick();
        StoreTestSupport.idleUntil(() -> current(store) instanceof ZoomedImageFragment);
        // The URLs are read from the zoom fragment's arguments, not from its views.
        List<String> urls = current(store).getArguments().getStringArrayList(ZoomedImageFragment.IMAGE_URLS_KEY);
        back(store);
        return urls;
    }
}
