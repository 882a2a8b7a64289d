package com.welsavel.shoecarnival.sections.checkout.orderconfirmation;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.shoecarnival.MainActivity;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.CheckoutActivity;
import com.welsavel.shoecarnival.sections.checkout.CheckoutStepFragment;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.bag.BagManager;
import com.welsavel.shoecarnival.sections.checkout.bag.BasketSubmitResponse;

import io.card.payment.CreditCard;

import java.util.Locale;

/**
 * The order confirmation: the order number the server gave the placed order, where it goes, how
 * it was paid, its products and its totals as the server submitted them. Its button (and back)
 * closes the checkout.
 */
public class OrderConfirmationFragment extends CheckoutStepFragment implements MainActivity.OnBackPressedListener {

    public static final String TAG = OrderConfirmationFragment.class.getSimpleName();

    private OrderConfirmationView confirmationView;

    public static OrderConfirmationFragment newInstance() {
        return new OrderConfirmationFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        confirmationView = new OrderConfirmationView(getContext());
        confirmationView.submitOrderButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCheckout();
            }
        });
        bindOrder();
        return confirmationView;
    }

    @Override
    protected int getTitleRes() {
        return R.string.order_confirm_title;
    }

    @Override
    protected void showNavigation() {
        // The confirmation shows the close button instead of the back arrow, since there is no
        // step to go back to.
        appToolBarService.showCloseButton(false);
    }

    private void bindOrder() {
        BagManager bagManager = BagManager.INSTANCE;
        BasketSubmitResponse order = bagManager.getBasketSubmitResponse();
        Bag bag = bagManager.getCachedBag();
        // A missing bag counts as a shipped order.
        boolean pickupOnly = bag != null && bag.isPickupInStore();

        String email = bagManager.getUserShipEmail();
        confirmationView.getOrderHeaderText().setText(TextUtils.isEmpty(email)
                ? getString(R.string.order_confirm_message_plain) : getString(R.string.order_confirm_message, email));
        // Without a submit response, the order id kept by BagManager is shown instead.
        confirmationView.getOrderConfirmationTextView().setText(getString(R.string.order_confirm_number,
                order != null ? order.getOrder_number() : bagManager.getOrderId()));

        Address shippingAddress = bagManager.getShippingAddress();
        // For a pickup-only order, or when no shipping address is known, the ship-to block hides.
        // The method line then names who picks up, or stays blank when there is no address.
        if (pickupOnly || shippingAddress == null) {
            confirmationView.shipToBlock.setVisibility(View.GONE);
            confirmationView.shippingMethodHeader.setText(R.string.order_pickup_header);
            confirmationView.shippingMethodText.setText(shippingAddress != null
                    ? String.format("%s %s", shippingAddress.getFirstName(), shippingAddress.getLastName()) : "");
        } else {
            bindAddress(confirmationView.shipToBlock, shippingAddress);
            confirmationView.shippingMethodHeader.setText(R.string.order_shipping_method_header);
            // The method is written as the server named it on the submitted order.
            confirmationView.shippingMethodText.setText(order != null ? order.getShippingMethod() : null);
        }
        // Without a billing address the block keeps its layout, but the email is still set on it.
        if (bagManager.getBillingAddress() != null) {
            bindAddress(confirmationView.billToBlock, bagManager.getBillingAddress());
        }
        confirmationView.billToBlock.setEmail(email);

        CreditCard card = bagManager.getPaymentMethod();
        if (card != null) {
            // This writes the payment type, then "****" and the last four digits, such as "****
            // 1111" after the type.
            confirmationView.getCardNumberView().setText(String.format("%s **** %s", bagManager.getPaymentType(),
                    lastFour(card.cardNumber)));
            // Locale.US keeps ASCII digits whatever the device's locale. The month is padded to
            // two digits, so 3 is written "03".
            confirmationView.getCardExpirationView().setText(getString(R.string.order_card_expiration,
                    String.format(Locale.US, "%02d/%d", card.expiryMonth, card.expiryYear)));
        }

        if (bag != null) {
            confirmationView.setProducts(bag.getBagProducts());
        }
        // Without a submit response the totals keep the view's own text.
        if (order != null) {
            confirmationView.getProductSubTotalView().setRightText(dollars(order.getProductSubtotal()));
            confirmationView.getOrderSubTotalView().setRightText(dollars(order.getOrderSubtotal()));
            confirmationView.getOrderSavingsView().setRightText(dollars(order.getMobAppSavings()));
            confirmationView.getShippingView().setRightText(dollars(order.getShipping()));
            confirmationView.getSalesTaxView().setRightText(dollars(order.getSalesTax()));
            confirmationView.getTotalView().setRightText(dollars(order.getTotal()));
            // The card is charged the order total, so both show the same amount.
            confirmationView.getCardTotalView().setText(dollars(order.getTotal()));
        }
    }

    private void closeCheckout() {
        // Inside a CheckoutActivity, the activity finishes the order itself; elsewhere the
        // Navigator closes the screen.
        if (getActivity() instanceof CheckoutActivity) {
            ((CheckoutActivity) getActivity()).finishAfterOrder();
        } else {
            navigator.finish();
        }
    }

    @Override
    public boolean onBackPressed() {
        closeCheckout();
        // Back is consumed, so it never leads back to the review or payment after the order is
        // placed.
        return true;
    }
}
