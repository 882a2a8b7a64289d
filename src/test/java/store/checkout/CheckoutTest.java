package store.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.checkout.addressverification.AddressVerificationFragment;
import com.welsavel.shoecarnival.sections.checkout.login.LoginModalFragment;
import com.welsavel.shoecarnival.sections.checkout.orderconfirmation.OrderConfirmationFragment;
import com.welsavel.shoecarnival.sections.checkout.payment.PaymentFragment;
import com.welsavel.shoecarnival.sections.checkout.pickupinfo.PickupInfoFragment;
import com.welsavel.shoecarnival.sections.checkout.pickupstore.PickupFragment;
import com.welsavel.shoecarnival.sections.checkout.revieworder.ReviewOrderFragment;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingFragment;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import store.StoreTestSupport;

/**
 * Checkout from the bag: as a guest with a shipping address, its verification, a shipping
 * method and a card, to the order's confirmation; picked up in a store with the pickup info; a
 * signed-in account's saved address and rewards; a refused email and card, a change made from the
 * review, and a server error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ClientApp.class)
public class CheckoutTest extends CheckoutTestBase {

    @Test
    public void guestCheckoutShipsToTheSuggestedAddressAndConfirmsTheServersOrderNumber() {
        CheckoutActivity checkout = bagWithTrailRunner();
        tap(content(checkout), "Checkout Now");
        // Tapping joinNow on the login step goes on without signing in, so the shipping form
        // starts empty.
        awaitStep(checkout, LoginModalFragment.class).findViewById(R.id.joinNow).performClick();

        View shipping = awaitStep(checkout, ShippingFragment.class);
        type(shipping, R.id.shipping_email_address, "pat@example.com");
        type(shipping, R.id.shipping_email_address_confirm, "pat@example.com");
        // The zip code is required: without it continuing does nothing.
        typeAddress(shipping, "Pat", "Lee", "12 main street", "austin", "texas", "");
        // Counts the address requests already received, so the check below sees only what this tap
        // would have sent.
        int sent = server.received("checkout_set_shipping_address").size();
        shipping.findViewById(R.id.toCheckoutView).performClick();
        // Gives whatever the tap queued a chance to run before the count is compared.
        StoreTestSupport.idleUntil(() -> true);
        assertEquals(sent, server.received("checkout_set_shipping_address").size());
        assertTrue(StoreTestSupport.shownScreen(checkout) instanceof ShippingFragment);

        // The shipping method is picked on an options screen this tap asks for; chooseOption
        // answers it.
        shipping.findViewById(R.id.shipping_option_text).performClick();
        chooseOption(checkout, "Express - $14.99");
        // The zip completes the form, so the same button now goes on to the address verification.
        type(shipping, R.id.shipping_zip, "78701");
        shipping.findViewById(R.id.toCheckoutView).performClick();

        View verification = awaitStep(checkout, AddressVerificationFragment.class);
        // The verification shows both the typed street and the suggested form of it.
        assertTrue(StoreTestSupport.visibleTexts(verification).containsAll(List.of("12 main street", "12 Main St", "Austin, TX 78701")));
        // Taking the suggestion is why the review below shows "12 Main St" rather than the typed
        // street.
        verification.findViewById(R.id.addr_verification_use_suggested_card).performClick();

        View payment = awaitStep(checkout, PaymentFragment.class);
        typeCard(payment, "4111111111111111");
        payment.findViewById(R.id.toCheckoutView).performClick();

        // 59.99 + express 14.99 + 7% tax 4.20.
        View review = awaitStep(checkout, ReviewOrderFragment.class);
        // Tax is on the product alone: 7% of 59.99 is 4.1993, rounded to 4.20. Taxing the shipping
        // too would give 5.25 and $80.23. The total is waited for because it can show after the
        // step does.
        StoreTestSupport.idleUntil(() -> find(review, "$79.18") != null);
        assertTrue(StoreTestSupport.visibleTexts(review).containsAll(List.of("12 Main St", "Express - $14.99", "**** 1111")));
        placeOrderAndSeeItsNumber(checkout, review);
    }

    @Test
    public void pickupInAChosenStoreWithPickupInfoReachesTheConfirmation() {
        CheckoutActivity checkout = bagWithTrailRunner();
        // Picking up replaces shipping with a store search on the bag.
        tap(content(checkout), "Pick up in store");
        View pickup = awaitStep(checkout, PickupFragment.class);
        EditText place = pickup.findViewById(R.id.pickup_entry);
        place.setText("78701");
        // The search runs on the keyboard's Done action, as a user's Done key would send it.
        place.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Each result row has its own select button; the one in the row named Austin North is
        // tapped.
        inRow(pickup, "Austin North", R.id.pickup_select_store).performClick();

        // Back on the bag, which names the chosen store before checking out.
        StoreTestSupport.idleUntil(() -> find(content(checkout), "Austin North") != null);
        tap(content(checkout), "Checkout Now");
        awaitStep(checkout, LoginModalFragment.class).findViewById(R.id.joinNow).performClick();

        // For pickup a guest gives the pickup person's details, not a shipping address.
        View info = awaitStep(checkout, PickupInfoFragment.class);
        type(info, R.id.pickup_info_first_name, "Pat");
        type(info, R.id.pickup_info_last_name, "Lee");
        type(info, R.id.pickup_info_email, "pat@example.com");
        type(info, R.id.pickup_info_email_confirm, "pat@example.com");
        info.findViewById(R.id.pickup_info_continue_card).performClick();

        // Nothing is shipped: the billing address is asked for with the card, scanned with card.io.
        View payment = awaitStep(checkout, PaymentFragment.class);
        // The billing form uses the same shipping_* ids, so typeAddress fills it too.
        typeAddress(payment, "Pat", "Lee", "12 Main St", "Austin", "TX", "78701");
        // The card.io screen is asked for with a result; the result is delivered by hand with a
        // scanned card.
        payment.findViewById(R.id.card_io_button).performClick();
        CreditCard scanned = new CreditCard();
        scanned.cardholderName = "Pat Lee";
        scanned.cardNumber = "5555555555554444";
        scanned.expiryMonth = 11;
        // The review's "Exp 11/2031" shows the scanned card was used, not typeCard's 12/2030.
        scanned.expiryYear = 2031;
        scanned.cvv = "321";
        shadowOf(checkout).receiveResult(awaitStarted(checkout, CardIOActivity.class).intent, CardIOActivity.RESULT_CARD_INFO,
                new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, scanned));
        payment.findViewById(R.id.toCheckoutView).performClick();

        // 59.99 + 7% tax, no shipping.
        View review = awaitStep(checkout, ReviewOrderFragment.class);
        // 7% of 59.99 is 4.20, and 59.99 + 4.20 = 64.19.
        StoreTestSupport.idleUntil(() -> find(review, "$64.19") != null);
        assertTrue(StoreTestSupport.visibleTexts(review).containsAll(List.of("Pick up at", "Austin North", "Pat Lee", "**** 4444", "Exp 11/2031")));
        placeOrderAndSeeItsNumber(checkout, review);
    }

    @Test
    public void signedInAccountsSavedAddressAndRewardsShowInCheckout() {
        CheckoutActivity checkout = bagWithTrailRunner();
        tap(content(checkout), "Checkout Now");
        View login = awaitStep(checkout, LoginModalFragment.class);
        type(login, R.id.loginEmail, "jane.walker@example.com");
        type(login, R.id.loginPass, "Perks2024");
        // The button with id createAccount submits these credentials here.
        login.findViewById(R.id.createAccount).performClick();

        View shipping = awaitStep(checkout, ShippingFragment.class);
        // The saved address arrives after the step shows, so its street is waited for first.
        StoreTestSupport.idleUntil(() -> find(shipping, "1200 Main Street") != null);
        List<String> texts = StoreTestSupport.visibleTexts(shipping);
        // "Walker, Jane @ 1200 M..." is the saved address's label, cut short.
        assertTrue(texts.containsAll(List.of("Jane", "Walker", "Apt 4", "Evansville", "IN", "47715", "Walker, Jane @ 1200 M...")));
        shipping.findViewById(R.id.toCheckoutView).performClick();
        // Keeps the address as entered, unlike the guest test, which takes the suggestion.
        awaitStep(checkout, AddressVerificationFragment.class).findViewById(R.id.addr_verification_use_card).performClick();

        View payment = awaitStep(checkout, PaymentFragment.class);
        // Rewards load after the step shows; once the first certificate shows, the others are read
        // with it.
        StoreTestSupport.idleUntil(() -> find(payment, "$10 Reward") != null);
        texts = StoreTestSupport.visibleTexts(payment);
        assertTrue(texts.containsAll(List.of("Certificate RC5550100201", "$5 Reward", "Certificate RC5550100202")));
    }

    @Test
    public void refusalsAnEditFromTheReviewAndAServerErrorGoAsTheCheckoutHasThem() {
        CheckoutActivity checkout = bagWithTrailRunner();
        tap(content(checkout), "Checkout Now");
        awaitStep(checkout, LoginModalFragment.class).findViewById(R.id.joinNow).performClick();
        View shipping = awaitStep(checkout, ShippingFragment.class);
        // Without a dot after the domain the address is refused before the step goes on.
        type(shipping, R.id.shipping_email_address, "pat@example");
        type(shipping, R.id.shipping_email_address_confirm, "pat@example");
        typeAddress(shipping, "Pat", "Lee", "12 Main St", "Austin", "TX", "78701");
        shipping.findViewById(R.id.toCheckoutView).performClick();
        assertTrue(dialogTexts().contains(checkout.getString(R.string.emailInvalid)));
        // Dismissed so that the next dialogTexts waits for a new dialog instead of reading this
        // one.
        ShadowDialog.getLatestDialog().dismiss();
        type(shipping, R.id.shipping_email_address, "pat@example.com");
        type(shipping, R.id.shipping_email_address_confirm, "pat@example.com");
        shipping.findViewById(R.id.toCheckoutView).performClick();

        View payment = awaitStep(checkout, PaymentFragment.class);
        // The server refuses a card number that fails its check digit.
        typeCard(payment, "4111111111111112");
        payment.findViewById(R.id.toCheckoutView).performClick();
        // A refused card keeps the payment step shown.
        assertTrue(dialogTexts().contains("Please enter a valid card number."));
        assertTrue(StoreTestSupport.shownScreen(checkout) instanceof PaymentFragment);
        ShadowDialog.getLatestDialog().dismiss();
        // Only the number is retyped; the other card fields keep what typeCard entered.
        type(payment, R.id.cc_number_edit_text, "4111111111111111");
        payment.findViewById(R.id.toCheckoutView).performClick();

        // Another card, from the review: saving it comes back to the review.
        View review = awaitStep(checkout, ReviewOrderFragment.class);
        // The edit button inside the bill-to block is taken, since other review blocks can hold
        // one with the same id.
        review.findViewById(R.id.review_order_bill_to).findViewById(R.id.addr_edit_button).performClick();
        View edit = awaitStep(checkout, PaymentFragment.class);
        typeCard(edit, "5555555555554444");
        edit.findViewById(R.id.toCheckoutView).performClick();
        review = awaitStep(checkout, ReviewOrderFragment.class);
        assertTrue(find(review, "**** 4444") != null);

        // The dialog must show the server's own message for this 500.
        server.checkout.failNext("basket_submit", 500, "Orders can't be placed right now.");
        review.findViewById(R.id.toCheckoutView).performClick();
        assertTrue(dialogTexts().contains("Orders can't be placed right now."));
        // A failed submit leaves the review shown; no confirmation follows.
        assertTrue(StoreTestSupport.shownScreen(checkout) instanceof ReviewOrderFragment);
    }

    /**
     * One product at size 6 in a fresh bag; every total above starts from its 59.99.
     */
    private static CheckoutActivity bagWithTrailRunner() {
        MainActivity store = startStore();
        addToBag(store, "Women", "Sneakers", "Women's Trail Runner", "6");
        return openBag(store);
    }

    /** Places the order on the review: the confirmation shows the number the server gave it. */
    private static void placeOrderAndSeeItsNumber(CheckoutActivity checkout, View review) {
        // The keys before placing are kept, so the single new key is this order's number.
        Set<String> before = new HashSet<>(server.checkout.orders.keySet());
        review.findViewById(R.id.toCheckoutView).performClick();
        View confirmation = awaitStep(checkout, OrderConfirmationFragment.class);
        Set<String> placed = new HashSet<>(server.checkout.orders.keySet());
        placed.removeAll(before);
        // One tap places exactly one order.
        assertEquals(1, placed.size());
        List<String> texts = StoreTestSupport.visibleTexts(confirmation);
        assertTrue(texts.contains("Order number: " + placed.iterator().next()));
    }
}
