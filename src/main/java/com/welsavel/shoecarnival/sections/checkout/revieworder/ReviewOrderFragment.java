package com.welsavel.shoecarnival.sections.checkout.revieworder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.sections.checkout.addressverification.AddressBlockView;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.bag.BasketSubmitResponse;
import com.welsavel.shoecarnival.sections.checkout.giftcard.GiftCard;
import com.welsavel.shoecarnival.sections.checkout.shipping.ShippingOption;

import io.card.payment.CreditCard;

import java.util.Locale;

/**
 * The checkout's review step: where the order goes (or who picks it up), the billing address,
 * the card, gift card and rewards, the products and the totals the server computes for the cart;
 * the addresses can be edited, and placing the order submits the basket and shows the
 * confirmation with the server's order number.
 */
public class ReviewOrderFragment extends CheckoutStepFragment implements ReviewOrderView.OnClickEditButtonListener {

    public static final String TAG = ReviewOrderFragment.class.getSimpleName();

    private ReviewOrderView reviewView;

    /**
     * The review step is always opened with isEdit false; only the steps it sends back to are
     * opened as edits.
     */
    public static ReviewOrderFragment newInstance(boolean guestEnabled) {
        return withArguments(new ReviewOrderFragment(), stepArguments(guestEnabled, false));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        reviewView = new ReviewOrderView(getContext());
        reviewView.setOnClickEditButtonListener(this);
        reviewView.getSubmitOrderButtonView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                placeOrder();
            }
        });
        return reviewView;
    }

    @Override
    protected int getTitleRes() {
        return R.string.order_section_name;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Binding runs on every resume, so changes made in an edit step show up when the user
        // comes back here.
        bindOrder();
        // The cached bag's totals show first, and the server's totals replace them when the cart
        // answer arrives.
        fetchTotals();
    }

    /**
     * Fills the screen from what the checkout steps kept.
     */
    private void bindOrder() {
        BagManager bagManager = BagManager.INSTANCE;
        Bag bag = bagManager.getCachedBag();
        // With no cached bag, the order is treated as shipped rather than picked up.
        boolean pickupOnly = bag != null && bag.isPickupInStore();

        AddressBlockView shipTo = reviewView.getShipToBlock();
        Address shippingAddress = bagManager.getShippingAddress();
        // The ship-to block is hidden for pickup, and also when no shipping address has been kept.
        if (pickupOnly || shippingAddress == null) {
            shipTo.setVisibility(View.GONE);
        } else {
            shipTo.setVisibility(View.VISIBLE);
            bindAddress(shipTo, shippingAddress);
        }

        if (pickupOnly) {
            reviewView.getShippingMethodHeader().setText(R.string.order_pickup_header);
            // For pickup, the shipping address holds the person picking up; only their name is
            // shown, or nothing when no address was kept.
            Address contact = bagManager.getShippingAddress();
            reviewView.getShippingMethodText().setText(contact != null
                    ? String.format("%s %s", contact.getFirstName(), contact.getLastName()) : "");
        } else {
            ShippingOption shippingOption = bagManager.getSelectedShippingOption();
            reviewView.getShippingMethodHeader().setText(R.string.order_shipping_method_header);
            reviewView.getShippingMethodText().setText(shippingOption != null ? shippingOption.getTitle() : "");
        }

        Address billingAddress = bagManager.getBillingAddress();
        if (billingAddress != null) {
            bindAddress(reviewView.getBillToBlock(), billingAddress);
        }
        // The email is set even when there is no billing address to show.
        reviewView.getBillToBlock().setEmail(bagManager.getUserShipEmail());

        CreditCard card = bagManager.getPaymentMethod();
        if (card != null) {
            reviewView.getCardTitleView().setText(bagManager.getPaymentType());
            reviewView.getCardNumberView().setText("**** " + lastFour(card.cardNumber));
            // The month is zero-padded and the year printed as it is; Locale.US keeps the digits
            // ASCII, e.g. month 3 and year 2027 give "03/2027".
            reviewView.getCardExpirationView().setText(
                    getString(R.string.order_card_expiration, String.format(Locale.US, "%02d/%d", card.expiryMonth, card.expiryYear)));
        }

        GiftCard giftCard = bagManager.getAppliedGiftCard();
        // The gift card row is hidden when no gift card is applied.
        reviewView.getGiftCardView().setVisibility(giftCard != null ? View.VISIBLE : View.GONE);
        if (giftCard != null) {
            reviewView.getGiftCardNumberView().setText("**** " + lastFour(giftCard.getNumber()));
            reviewView.getGiftCardAmountView().setText(dollars((double) giftCard.getAmount()));
        }

        int rewardsTotal = 0;
        // Emptied first because binding repeats on every resume; without this the reward lines
        // would pile up.
        reviewView.getRewardsContainer().removeAllViews();
        for (Reward reward : bagManager.getAppliedRewards().values()) {
            // A reward without an amount counts as 0 toward the perks total.
            int amount = reward.getAmount() != null ? reward.getAmount() : 0;
            rewardsTotal += amount;
            TextView rewardText = new TextView(getContext());
            rewardText.setText(getString(R.string.order_reward_line, reward.getCertificate(), dollars((double) amount)));
            reviewView.getRewardsContainer().addView(rewardText);
        }
        reviewView.showPerks(!bagManager.getAppliedRewards().isEmpty());
        reviewView.getPerksNumber().setText(String.valueOf(bagManager.getAppliedRewards().size()));
        reviewView.getPerksTotal().setText(dollars((double) rewardsTotal));

        // Without a cached bag, the products and totals wait for fetchTotals.
        if (bag != null) {
            reviewView.setProducts(bag.getBagProducts());
            bindTotals(bag);
        }
    }

    private void bindTotals(Bag bag) {
        reviewView.getProductSubTotalView().setRightText(dollars(bag.getProdSubTotalTop()));
        reviewView.getOrderSubTotalView().setRightText(dollars(bag.getProductSubTotal()));
        reviewView.getOrderSavingsView().setRightText(dollars(bag.getDiscountTotal()));
        reviewView.getOrderShipping().setRightText(dollars(bag.getShippingTotal()));
        reviewView.getOrderSalesTax().setRightText(dollars(bag.getTaxTotal()));
        reviewView.getOrderTotal().setRightText(dollars(bag.getOrderTotal()));
        // The card line repeats the order total.
        reviewView.getCardTotalView().setText(dollars(bag.getOrderTotal()));
    }

    /**
     * The cart as the server now computes it (with the shipping method and tax).
     */
    private void fetchTotals() {
        navigator.startLoading();
        checkoutApi.fetchCart(new CpaApiResponseRecipient() {
            @Override
            public void onOperationComplete(@NonNull ResponseProtocol response) {
                navigator.stopLoading();
                // On failure, the totals already on screen stay as they are.
                if (response.getCode().isSuccess() && reviewView != null) {
                    Bag bag = (Bag) response.getBody();
                    reviewView.setProducts(bag.getBagProducts());
                    bindTotals(bag);
                }
            }
        });
    }

    private void placeOrder() {
        navigator.startLoading();
        checkoutApi.basketSubmit(new CheckoutManager.BasketCallback() {
            @Override
            public void onComplete(BasketSubmitResponse response) {
                navigator.stopLoading();
                // A missing response shows the view's error with no message.
                if (response == null) {
                    reviewView.showError(null);
                } else if (response.getErrors() != null && !response.getErrors().isEmpty()) {
                    // Only the first of the server's errors is shown.
                    reviewView.showError(response.getErrors().get(0).getMessage());
                } else {
                    // The response and its order number are kept for the confirmation screen to
                    // read.
                    BagManager.INSTANCE.setBasketSubmitResponse(response);
                    BagManager.INSTANCE.setOrderId(response.getOrder_number());
                    navigator.toOrderConfirmation();
                }
            }

            @Override
            public void onError(int code, String message, Exception e) {
                navigator.stopLoading();
                reviewView.showError(message);
            }
        });
    }

    @Override
    public void onClickEditShippingAddress() {
        Bag bag = BagManager.INSTANCE.getCachedBag();
        // A pickup bag edits the pickup info instead of the shipping address; the true opens the
        // step as an edit.
        if (bag != null && bag.isPickupInStore()) {
            navigator.toPickupInfo(isGuest, true);
        } else {
            navigator.toShipping(isGuest, true);
        }
    }

    @Override
    public void onClickEditBillingAddress() {
        navigator.toPayment(isGuest, true);
    }
}
