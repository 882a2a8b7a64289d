package store.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import store.StoreTestSupport;

/**
 * The bag: a product added shows with its price and the totals the server computes (59.99 +
 * standard shipping 5.99 + 7% tax), the toolbar's badge counts the pieces; adding again and
 * removing change the totals; coupons and a server error show as the bag shows them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class BagTest extends CheckoutTestBase {

    @Test
    public void addedProductShowsInTheBagWithItsPriceAndTotalsAndTheBadgeCountsIt() {
        MainActivity store = startStore();
        addToBag(store, "Women", "Sneakers", "Women's Trail Runner", "6");
        // The badge counts pieces and updates asynchronously after adding.
        StoreTestSupport.idleUntil(() -> "1".equals(bagBadge(store).getText()));

        CheckoutActivity bag = openBag(store);
        List<String> texts = StoreTestSupport.visibleTexts(content(bag));
        assertTrue(texts.containsAll(List.of("Women's Trail Runner", "Color: Red", "Size: 6", "$59.99")));
        assertEquals("$59.99", after(texts, "Product Subtotal"));
        // 59.99 + 5.99 shipping + 4.20 tax (7% of 59.99 is 4.1993, rounded) = 70.18. Shipping is
        // not taxed.
        assertEquals("$70.18", after(texts, "Estimated Total"));
    }

    @Test
    public void addingAgainAndRemovingAnItemChangeTheTotals() {
        MainActivity store = startStore();
        addToBag(store, "Women", "Sneakers", "Women's Trail Runner", "6");
        // The same product again makes two pieces in one line. Back leaves the product page for
        // the next product.
        addAgain(store);
        store.onBackPressed();
        addToBag(store, "Women's Court Classic", "7");
        StoreTestSupport.idleUntil(() -> "3".equals(bagBadge(store).getText()));

        CheckoutActivity bag = openBag(store);
        List<String> texts = StoreTestSupport.visibleTexts(content(bag));
        // 2 x 59.99 + 39.99; shipping is free from $75 on; tax 7%.
        assertEquals("$159.97", after(texts, "Product Subtotal"));
        // Tax 7% of 159.97 is 11.1979, so 11.20; 159.97 + 11.20 = 171.17.
        assertEquals("$171.17", after(texts, "Estimated Total"));

        // Remove takes off the whole first line, both pieces. The dialog's Remove confirms.
        tap(content(bag), "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        StoreTestSupport.idleUntil(() -> find(content(bag), "Women's Trail Runner") == null);
        texts = StoreTestSupport.visibleTexts(content(bag));
        assertEquals("$39.99", after(texts, "Product Subtotal"));
        // Shipping returns below $75: 39.99 + 5.99 + 2.80 tax = 48.78.
        assertEquals("$48.78", after(texts, "Estimated Total"));

        tap(content(bag), "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        // The last removal leaves the empty-bag text.
        StoreTestSupport.idleUntil(() -> find(content(bag), bag.getString(R.string.bag_empty)) != null);
    }

    @Test
    public void couponsAndAServerErrorShowAsTheBagShowsThem() {
        MainActivity store = startStore();
        addToBag(store, "Women", "Sneakers", "Women's Trail Runner", "6");
        CheckoutActivity bag = openBag(store);

        applyCoupon(bag, "BOGUS");
        // A refused code shows in a dialog, which must be dismissed before the next step.
        assertTrue(dialogTexts().contains("The coupon code BOGUS is not valid."));
        ShadowDialog.getLatestDialog().dismiss();

        applyCoupon(bag, "SAVE10");
        StoreTestSupport.idleUntil(() -> find(content(bag), "SAVE10") != null);
        List<String> texts = StoreTestSupport.visibleTexts(content(bag));
        // 10% of 59.99 off; 53.99 + 5.99 shipping + 3.78 tax.
        assertEquals("$6.00", after(texts, "Savings"));
        assertEquals("$63.76", after(texts, "Estimated Total"));

        // Only the next cart_remove fails; later requests go through.
        server.checkout.failNext("cart_remove", 500, "The bag can't be changed right now.");
        tap(content(bag), "Remove");
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Remove");
        assertTrue(dialogTexts().contains("The bag can't be changed right now."));
        // A failed removal keeps the item in the bag.
        assertTrue(find(content(bag), "Women's Trail Runner") != null);
    }

    private static void applyCoupon(CheckoutActivity bag, String code) {
        tap(content(bag), bag.getString(R.string.bag_coupon_add));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.bag_coupon_code_entry)).setText(code);
        tap(dialog, bag.getString(R.string.bag_coupon_apply));
    }

    /** The text shown right after the label (a summary row's amount). */
    private static String after(List<String> texts, String label) {
        int at = texts.indexOf(label);
        // Null when the label is missing or comes last, so a missing row fails the assertion
        // instead of throwing.
        return at >= 0 && at + 1 < texts.size() ? texts.get(at + 1) : null;
    }
}
