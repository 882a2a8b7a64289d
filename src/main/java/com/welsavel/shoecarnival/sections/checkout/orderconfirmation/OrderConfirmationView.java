/*
 * Builds the order confirmation screen by inflating one layout into this scrolling container and
 * caching its child views. These are two address blocks with editing hidden, the order number and
 * header text, the shipping method text, the payment card lines, a product list and a totals
 * section. Apart from the button label, it fills in no data itself. Other code gets the cached
 * views through the getters to set their text, and passes products in through setProducts. The
 * getters return views cached by init, which both constructors call.
 */
package com.welsavel.shoecarnival.sections.checkout.orderconfirmation;

import android.content.Context;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.checkout.addressverification.AddressBlockView;
import com.welsavel.shoecarnival.sections.checkout.bag.Bag;
import com.welsavel.shoecarnival.sections.checkout.revieworder.ReviewOrderAdapter;
import com.welsavel.shoecarnival.widgets.PairedTextView;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirmationView extends NestedScrollView {

    AddressBlockView shipToBlock;
    AddressBlockView billToBlock;

    TextView orderConfirmationTextView;
    TextView shippingMethodHeader;
    TextView shippingMethodText;

    ReviewOrderAdapter adapter;
    TextView cardNumberView, cardExpirationView, cardTotalView;
    private PairedTextView productSubTotalView;
    private PairedTextView orderSubTotalView;
    private PairedTextView orderSavingsView;
    private PairedTextView shippingView;
    private PairedTextView salesTaxView;
    private PairedTextView totalView;

    TextView orderHeaderText;
    View orderTotalsView;

    View submitOrderButtonView;

    RecyclerView productsRecycler;
    List<Bag.Item> products;

    public OrderConfirmationView(Context context) {
        super(context);
        init();
    }

    public OrderConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating attaches the layout's views under this container, so it must come first. Each
        // setup step after it looks views up by id and would get null without it.
        inflate(getContext(), R.layout.order_confirmation_view, this);

        setupAddressBlocks();
        setupViews();
        setupPaymentViews();
        setupButton();
        setupRecycler();
        setupTotals();
    }

    private void setupAddressBlocks() {

        shipToBlock = (AddressBlockView) findViewById(R.id.order_confirm_ship_to);
        // Both blocks are shown read-only, with their edit button hidden.
        shipToBlock.showEditButton(false);

        billToBlock = (AddressBlockView) findViewById(R.id.order_confirm_bill_to);
        billToBlock.showEditButton(false);

    }

    private void setupViews(){
        orderHeaderText = (TextView) findViewById(R.id.order_confirm_message);
        orderConfirmationTextView = (TextView) findViewById(R.id.order_confirm_number);
        shippingMethodHeader = (TextView) findViewById(R.id.order_confirm_shipping_method_header);
        shippingMethodText = (TextView) findViewById(R.id.order_confirm_shipping_method);
        // Kept as a field; setupTotals looks the same id up again for its own child lookups.
        orderTotalsView = findViewById(R.id.order_confirm_totals);
    }

    private void setupPaymentViews(){
        // The card lookups are scoped to this container, so they find its own children rather than
        // the first match in the whole screen.
        View paymentMethodView = findViewById(R.id.order_confirm_payment_method);
        cardNumberView = (TextView)paymentMethodView.findViewById(R.id.review_order_payment_card_number);
        cardExpirationView = (TextView)paymentMethodView.findViewById(R.id.review_order_payment_expiration);
        cardTotalView = (TextView)paymentMethodView.findViewById(R.id.review_order_payment_total);
    }

    private void setupTotals() {
        // The six totals rows are looked up inside the totals container. Callers fill each of them
        // later through the getters below.
        View orderTotalsView = findViewById(R.id.order_confirm_totals);

        productSubTotalView = (PairedTextView) orderTotalsView.findViewById(R.id.product_subtotal_view);
        orderSavingsView = (PairedTextView) orderTotalsView.findViewById(R.id.order_savings_view);
        orderSubTotalView = (PairedTextView) orderTotalsView.findViewById(R.id.order_subtotal_view);
        shippingView = (PairedTextView) orderTotalsView.findViewById(R.id.order_shipping);
        salesTaxView = (PairedTextView) orderTotalsView.findViewById(R.id.order_sales_tax);
        totalView = (PairedTextView) orderTotalsView.findViewById(R.id.order_total_view);
    }

    public TextView getCardNumberView() {
        return cardNumberView;
    }

    public TextView getCardExpirationView() {
        return cardExpirationView;
    }

    public TextView getCardTotalView() {
        return cardTotalView;
    }

    public TextView getOrderHeaderText() {
        return orderHeaderText;
    }

    public TextView getOrderConfirmationTextView() {
        return orderConfirmationTextView;
    }

    private void setupButton() {
        // The button view is only looked up here, and no click handler is set in this class. Its
        // label is set to the order_back_home string.
        submitOrderButtonView = findViewById(R.id.toCheckoutView);
        TextView textView = (TextView)findViewById(R.id.bag_to_checkout_button_text);
        textView.setText(R.string.order_back_home);
    }

    private void setupRecycler() {
        productsRecycler = (RecyclerView)findViewById(R.id.order_confirm_products);
        // Turning off nested scrolling lets the list scroll with the outer NestedScrollView
        // instead of on its own.
        productsRecycler.setNestedScrollingEnabled(false);
        products = new ArrayList<>();
        // The adapter starts on an empty list, with null for its third argument.
        adapter = new ReviewOrderAdapter(getContext(), products, null);
        productsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        productsRecycler.setAdapter(adapter);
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

    public PairedTextView getShippingView() {
        return shippingView;
    }

    public PairedTextView getSalesTaxView() {
        return salesTaxView;
    }

    public PairedTextView getTotalView() {
        return totalView;
    }

    /**
     * Hands the items to the adapter's setList. The raw List type means any element type passes
     * compile-time checks.
     */
    public void setProducts(List products){
        adapter.setList(products);
    }
}
