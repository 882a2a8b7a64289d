/*
 * Binds the order summary row of the bag list from a Bag. It fills the money fields, shows or
 * hides the shipping row, sets up the coupon row, and wires the checkout, shipping, coupon and FAQ
 * areas to the adapter callback. Each tap sends a one-entry map keyed by a BagView.Parameter
 * value, and the receiver acts on which key is present. Views are looked up once in the
 * constructor and reused on every bind, so bind overwrites state left from an earlier bind.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.widgets.PairedTextView;

import java.text.DecimalFormat;
import java.util.HashMap;

/**
 * Bag Order Summary View holder.
 */
public class BagOrderSummaryViewHolder extends GenericViewHolderBase {

    private final Context context;
    private final AdapterItemSelectedCallback callback;

    // UI
    private PairedTextView shippingOptionText;
    private PairedTextView couponCodeText;
    private PairedTextView subtotalView;
    private PairedTextView orderSubTotalView;
    private PairedTextView estimatedView;
    private PairedTextView savingsView;
    private View faqsView;
    private View toCheckoutView;

    /**
     * Fixed two-decimal dollar pattern: 12.5 becomes "$12.50" and 0 becomes "$0.00".
     */
    private final DecimalFormat FORMAT_DOLLAR = new DecimalFormat("$0.00");
    /**
     * Mirrors whether the bag shows a coupon. It is recomputed on each bind and flipped on each
     * coupon tap before being sent.
     */
    private boolean isCouponAdded = false;

    /**
     * Caches the child views, so the root must be inflated from a layout that contains all of
     * these ids; findViewById returns null for an id that is not present.
     */
    public BagOrderSummaryViewHolder(Context context, View root, AdapterItemSelectedCallback callback) {
        super(root);
        this.context = context;
        this.callback = callback;

        shippingOptionText = (PairedTextView) root.findViewById(R.id.shipping_option_text);
        couponCodeText = (PairedTextView) root.findViewById(R.id.bag_coupon_code);
        subtotalView = (PairedTextView) root.findViewById(R.id.product_subtotal_view);
        orderSubTotalView = (PairedTextView) root.findViewById(R.id.order_subtotal_view);
        estimatedView = (PairedTextView) root.findViewById(R.id.estimated_total_view);
        savingsView = (PairedTextView) root.findViewById(R.id.order_savings_view);
        faqsView = root.findViewById(R.id.faq_view);
        toCheckoutView = root.findViewById(R.id.toCheckoutView);
    }

    @Override
    public void bind(int position, Object dataSource) {
        // Only Bag data is rendered; any other object leaves the views untouched.
        if (dataSource instanceof Bag) {
            Bag bag = (Bag) dataSource;

            // Each total is written only when present. A null total leaves the previous text in
            // place.
            if (bag.getProdSubTotalTop() != null) {
                String subtotal = FORMAT_DOLLAR.format(bag.getProdSubTotalTop());
                subtotalView.setRightText(subtotal);
            }

            if (bag.getProductSubTotal() != null) {
                String subTotal = FORMAT_DOLLAR.format(bag.getProductSubTotal());
                orderSubTotalView.setRightText(subTotal);
            }

            if (bag.getOrderTotal() != null) {
                String estimated = FORMAT_DOLLAR.format(bag.getOrderTotal());
                estimatedView.setRightText(estimated);
            }
            // The listener is set again on every bind, so a recycled holder reports with the
            // current binding.
            toCheckoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Double-brace map: an anonymous HashMap subclass whose initializer puts the
                    // single key. BagView only tests that this key is present.
                    callback.onItemSelected(new HashMap() {
                        {
                            put(BagView.Parameter.PARAM_TO_CHECKOUT_ITEM, true);
                        }
                    });
                }
            });

            if (bag.getShippingOption() != null) {
                shippingOptionText.setRightText(bag.getShippingOption());
            }

            // Pickup orders hide the shipping row. Otherwise the row is made visible again, which
            // matters when a recycled view was hidden earlier.
            if (bag.isPickupInStore()) {
                shippingOptionText.setVisibility(View.GONE);
            } else {
                shippingOptionText.setVisibility(View.VISIBLE);
                shippingOptionText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onItemSelected(new HashMap() {
                            {
                                put(BagView.Parameter.PARAM_CHANGE_SHIPPING_OPTION, true);
                            }
                        });
                    }
                });
            }

            // Defaults describe the no-coupon state: the add label, a zero saving and the plain
            // coupon header.
            String couponCode = context.getString(R.string.bag_coupon_add);
            double couponAmount = 0;
            String couponCodeHeader = context.getString(R.string.bag_coupon);

            // With a non-empty coupon code, the row shows the code and the remove header, and the
            // coupon amount becomes the savings figure.
            if (!TextUtils.isEmpty(bag.getCouponCode())) {
                couponCode = bag.getCouponCode();
                couponAmount = Double.valueOf(bag.getCoupon().getAmount());
                couponCodeHeader = context.getString(R.string.bag_coupon_remove);
            }

            String savings = FORMAT_DOLLAR.format(couponAmount);
            savingsView.setRightText(savings);

            couponCodeText.setLeftText(couponCodeHeader);
            couponCodeText.setRightText(couponCode);
            // True when the shown text is not the add label, which is the case once a code was set
            // above.
            isCouponAdded = !couponCode.equals(context.getString(R.string.bag_coupon_add));
            couponCodeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flipped before the map is built, so the map carries the new state: tapping
                    // while a coupon is shown sends false.
                    isCouponAdded = !isCouponAdded;
                    callback.onItemSelected(new HashMap() {
                        {
                            put(BagView.Parameter.PARAM_COUPON_OPTION, isCouponAdded);
                        }
                    });
                }
            });

            faqsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemSelected(new HashMap() {
                        {
                            put(BagView.Parameter.PARAM_FAQ, true);
                        }
                    });
                }
            });
        }
    }

}
