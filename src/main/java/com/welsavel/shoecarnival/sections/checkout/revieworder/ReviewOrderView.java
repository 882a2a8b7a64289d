/*
 * A scrolling checkout review screen. Construction inflates review_order_layout and looks up the
 * address blocks, shipping method, payment card, gift card, perks, totals and submit button once.
 * Getters then expose these views so other code can fill them. The view draws the product list
 * itself through setProducts. It forwards edit taps on the bill-to and ship-to blocks to a
 * listener, and shows errors in a single ErrorDialog that it dismisses on detach.
 */
package com.welsavel.shoecarnival.sections.checkout.revieworder;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.addressverification.AddressBlockView;
import com.welsavel.shoecarnival.widgets.ErrorDialog;
import com.welsavel.shoecarnival.widgets.PairedTextView;

import java.util.List;

public class ReviewOrderView extends ScrollView {

    protected AddressBlockView shipToBlock, billToBlock;
    protected TextView cardTitleView, cardNumberView, cardExpirationView;
    protected TextView shippingMethodHeader, shippingMethodText, cardTotalView;
    protected LinearLayout rewardsContainer;
    /**
     * Holds the review_order_rewards section. perksNumber and perksTotal are looked up inside it,
     * and showPerks shows or hides it as a whole.
     */
    protected View reviewsView;
    protected View giftCardView;
    protected TextView giftCardNumberView, giftCardAmountView;
    protected PairedTextView productSubTotalView, orderSubTotalView, orderSavingsView;
    protected PairedTextView orderShipping, orderSalesTax, orderTotal;
    protected View submitOrderButtonView;

    protected TextView perksNumber;
    protected TextView perksTotal;

    protected RecyclerView productsRecycler;
    protected ReviewOrderAdapter adapter;

    /**
     * Set only through setOnClickEditButtonListener. The edit-button handlers call it with no null
     * check, so it must be set before either address block's edit button can be tapped.
     */
    private OnClickEditButtonListener onClickEditButtonListener;

    /**
     * Receives taps on the two address blocks' edit buttons. Declared without a modifier inside a
     * class, it is package-private, so only classes in this package can implement it.
     */
    interface OnClickEditButtonListener {
        void onClickEditShippingAddress();
        void onClickEditBillingAddress();
    }


    /**
     * One dialog reused for every error. It is created at the end of init and dismissed when the
     * view leaves its window.
     */
    protected ErrorDialog errorDialog;

    public ReviewOrderView(Context context) {
        super(context);
        // Both constructors run the same init, so the child views are ready whether the view is
        // built in code or inflated from XML.
        init();
    }

    public ReviewOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnClickEditButtonListener(OnClickEditButtonListener listener) {

        this.onClickEditButtonListener = listener;
    }


    /**
     * inflate must come first, because every setup method finds its views inside the layout it
     * adds. Before that call this ScrollView has no children, and the lookups would return null.
     */
    private void init() {
        inflate(getContext(), R.layout.review_order_layout, this);

        setupAddressBlocks();
        setupOrderViews();
        setupPaymentViews();
        setupGiftCardViews();
        setupSubmitButton();
        setupRecycler();
        setupTotals();

        errorDialog = new ErrorDialog(getContext());
    }

    private void setupAddressBlocks() {
        billToBlock = (AddressBlockView) findViewById(R.id.review_order_bill_to);
        // The handler reads onClickEditButtonListener at tap time rather than now, so a listener
        // set after construction still receives the tap.
        billToBlock.showEditButton(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditButtonListener.onClickEditBillingAddress();
            }
        });


        shipToBlock = (AddressBlockView) findViewById(R.id.review_order_ship_to);
        shipToBlock.showEditButton(true, new OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEditButtonListener.onClickEditShippingAddress();
            }
        });

        shippingMethodHeader = (TextView) findViewById(R.id.review_order_shipping_method_header);
        shippingMethodText = (TextView) findViewById(R.id.review_order_shipping_method);
    }

    private void setupOrderViews() {
        reviewsView = findViewById(R.id.review_order_rewards);
        perksTotal = (TextView) reviewsView.findViewById(R.id.review_order_rewards_total);
        perksNumber = (TextView) reviewsView.findViewById(R.id.review_order_rewards_number);
    }

    private void setupPaymentViews() {
        // The card fields and the rewards container live inside the payment-method section, so
        // they are searched within it rather than across the whole layout.
        View paymentMethodView = findViewById(R.id.review_order_payment_method);
        cardTitleView = (TextView) paymentMethodView.findViewById(R.id.review_order_payment_card_type);
        cardNumberView = (TextView) paymentMethodView.findViewById(R.id.review_order_payment_card_number);
        cardExpirationView = (TextView) paymentMethodView.findViewById(R.id.review_order_payment_expiration);
        cardTotalView = (TextView) paymentMethodView.findViewById(R.id.review_order_payment_total);
        rewardsContainer = (LinearLayout) paymentMethodView.findViewById(R.id.rewards_container);
    }

    private void setupGiftCardViews() {
        giftCardView = findViewById(R.id.review_order_gift_card);
        giftCardNumberView = (TextView) giftCardView.findViewById(R.id.review_order_gift_card_number);
        giftCardAmountView = (TextView) giftCardView.findViewById(R.id.review_order_gift_card_total);
    }

    private void setupSubmitButton() {
        submitOrderButtonView = findViewById(R.id.toCheckoutView);
        // The label view carries a bag_to_checkout id; here its text is replaced with
        // order_action_place.
        TextView actionText = (TextView) findViewById(R.id.bag_to_checkout_button_text);
        actionText.setText(R.string.order_action_place);
    }

    private void setupRecycler() {
        productsRecycler = (RecyclerView) findViewById(R.id.review_order_products);
        // The product list sits inside this ScrollView. With nested scrolling off, it does not
        // dispatch nested scroll events to its parent.
        productsRecycler.setNestedScrollingEnabled(false);
    }

    /**
     * Each call builds a fresh adapter and layout manager instead of updating the existing ones,
     * and passes no item callback. The list must be non-null, because the adapter calls size() on
     * it.
     */
    public void setProducts(List list) {
        adapter = new ReviewOrderAdapter(getContext(), list, null);
        productsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        productsRecycler.setAdapter(adapter);
    }

    private void setupTotals() {
        // All six total rows are searched within the review_order_totals section.
        View orderTotalsView = findViewById(R.id.review_order_totals);
        productSubTotalView = (PairedTextView) orderTotalsView.findViewById(R.id.product_subtotal_view);

        orderSubTotalView = (PairedTextView) orderTotalsView.findViewById(R.id.order_subtotal_view);
        orderSavingsView = (PairedTextView) orderTotalsView.findViewById(R.id.order_savings_view);
        orderShipping = (PairedTextView) orderTotalsView.findViewById(R.id.order_shipping);
        orderSalesTax = (PairedTextView) orderTotalsView.findViewById(R.id.order_sales_tax);
        orderTotal = (PairedTextView) orderTotalsView.findViewById(R.id.order_total_view);
    }

    /**
     * A showing error dialog is dismissed before the view detaches, so it does not stay on screen
     * after this view leaves its window.
     */
    protected void onDetachedFromWindow() {
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    public void showError(String errorMsg) {
        // TextUtils.isEmpty is true for both null and "", so either case is replaced with the
        // general_error string before the dialog is shown.
        if (TextUtils.isEmpty(errorMsg)) {
            errorMsg = getContext().getString(R.string.general_error);
        }

        // errorDialog is assigned at the end of init. The check only matters if showError is
        // reached before that point.
        if (errorDialog != null) {
            errorDialog.setErrorMessage(errorMsg);
            errorDialog.show();
        }
    }

    public void showPerks(boolean show) {
        // GONE rather than INVISIBLE, so the hidden perks section takes up no space in the layout.
        int visibility = (show ? View.VISIBLE : View.GONE);
        reviewsView.setVisibility(visibility);
    }

    /**
     * Each getter returns the same view instance found in init, letting a caller write into it
     * directly. None of them checks that the lookup succeeded.
     */
    public TextView getCardTitleView() {
        return cardTitleView;
    }

    public TextView getCardNumberView() {
        return cardNumberView;
    }

    public TextView getCardExpirationView() { return cardExpirationView; }

    public TextView getCardTotalView() {
        return cardTotalView;
    }

    public LinearLayout getRewardsContainer() {
        return rewardsContainer;
    }

    public AddressBlockView getShipToBlock() {
        return shipToBlock;
    }

    public AddressBlockView getBillToBlock() {
        return billToBlock;
    }

    public TextView getShippingMethodHeader() {
        return shippingMethodHeader;
    }

    public TextView getShippingMethodText() {
        return shippingMethodText;
    }

    public View getGiftCardView() {
        return giftCardView;
    }

    public TextView getGiftCardNumberView() {
        return giftCardNumberView;
    }

    public TextView getGiftCardAmountView() {
        return giftCardAmountView;
    }

    public View getReviewsView() {
        return reviewsView;
    }

    public PairedTextView getProductSubTotalView() {
        return productSubTotalView;
    }

    public PairedTextView getOrderSubTotalView() {
        return orderSubTotalView;
    }

    public PairedTextView getOrderSavingsView() {
        return orderSavingsView;
    }

    public PairedTextView getOrderShipping() {
        return orderShipping;
    }

    public PairedTextView getOrderSalesTax() {
        return orderSalesTax;
    }

    public PairedTextView getOrderTotal() {
        return orderTotal;
    }

    public View getSubmitOrderButtonView() {
        return submitOrderButtonView;
    }

    public TextView getPerksNumber() {
        return perksNumber;
    }

    public TextView getPerksTotal() {
        return perksTotal;
    }

}
