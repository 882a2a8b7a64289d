/*
 * Binds one bag line item to a recycled row: title, colour, size, regular price, product image and
 * a pickup-or-ship toggle. The constructor caches the row's child views once. bind refreshes them
 * for each Bag.Item and reinstalls click listeners. Those listeners report removal or a fulfilment
 * change to the shared AdapterItemSelectedCallback as a one-entry map keyed by a
 * BagView.Parameter.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.koushikdutta.ion.Ion;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BagItemViewHolder extends GenericViewHolderBase {

    protected static final String TAG = BagItemViewHolder.class.getCanonicalName();

    protected TextView nameTextView;
    protected TextView colorTextView;
    protected TextView sizeTextView;
    protected TextView priceTextView;
    protected TextView changeToPickupView;
    protected TextView pickupName;
    protected View pickupAtView;

    protected View trashAction;

    protected ViewGroup container;
    /**
     * Held weakly, so the holder alone does not keep the context or image view reachable; get()
     * may then return null.
     */
    protected WeakReference<Context> contextRef;
    protected WeakReference<ImageView> imageViewRef;
    protected AdapterItemSelectedCallback callback;

    public BagItemViewHolder(Context context, View itemView, AdapterItemSelectedCallback cb) {
        super(itemView);
        contextRef = new WeakReference<>(context);
        container = (ViewGroup) itemView;
        callback = cb;

        imageViewRef = new WeakReference<>((ImageView) container.findViewById(R.id.bag_image));
        nameTextView = (TextView) container.findViewById(R.id.bag_title);
        colorTextView = (TextView) container.findViewById(R.id.bag_color);
        sizeTextView = (TextView) container.findViewById(R.id.bag_size);
        priceTextView = (TextView) container.findViewById(R.id.bag_price);
        changeToPickupView = (TextView) container.findViewById(R.id.bag_in_store_header);

        trashAction = container.findViewById(R.id.bag_trash_icon);

        pickupAtView = container.findViewById(R.id.pickup_at);
        // The pickup location name lives inside the pickup_at subview, so it is looked up relative
        // to that view rather than the whole row.
        pickupName = (TextView) pickupAtView.findViewById(R.id.location_name);
    }

    @Override
    public void bind(final int position, final Object dataSource) {
        // Null or any other data type leaves the row untouched, still showing whatever it last
        // displayed.
        if (dataSource != null && dataSource instanceof Bag.Item) {

            final Bag.Item product = (Bag.Item) dataSource;

            final String name = product.getName();
            // Shows the regular price, formatted through the shared dollar formatter from
            // ProductDetailAPI.
            final String price = ProductDetailAPI.FORMAT_DOLLAR.format(product.getRegularPrice());
            final String color = product.getColor();

            colorTextView.setText(String.format("Color: %s", color));
            final String size = product.getSize();
            sizeTextView.setText(String.format("Size: %s", size));

            final String imageUrl = product.getImageUrl();
            // The image is loaded only when there is a URL and the context is still alive.
            // Otherwise the recycled row's previous image is cleared.
            if (!TextUtils.isEmpty(imageUrl) && contextRef.get() != null) {
                Ion.with(contextRef.get()).load(imageUrl).intoImageView(imageViewRef.get());
            } else if (imageViewRef.get() != null) {
                Ion.with(imageViewRef.get()).load((String) null);
            }

            nameTextView.setText(name);
            priceTextView.setText(price);

            // Both branches set visibility, label and listener, so a recycled row never keeps the
            // previous item's pickup state.
            if (product.isPickUp()) {
                configurePickupAt(product);
            } else {
                resetPickupAt(product);
            }

            // Listeners are rebuilt on every bind so each captures the current product; an old
            // listener would report the wrong item after the row is recycled.
            trashAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        // The double-brace initialiser builds an anonymous HashMap subclass
                        // holding the single entry that the callback reads by key.
                        callback.onItemSelected(new HashMap<BagView.Parameter, Object>() {{
                            put(BagView.Parameter.PARAM_BAG_ITEM_REMOVE, product);
                        }});
                    }
                }
            });
        }
    }

    /**
     * Shipped item: the pickup subview is hidden and its name cleared, and tapping the header
     * reports PARAM_PICK_IN_STORE with this item.
     */
    private void resetPickupAt(final Bag.Item product) {
        pickupAtView.setVisibility(View.GONE);
        pickupName.setText(null);
        changeToPickupView.setText(R.string.bag_change_pickup);
        changeToPickupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onItemSelected(new HashMap<BagView.Parameter, Object>() {{
                        put(BagView.Parameter.PARAM_PICK_IN_STORE, product);
                    }});
                }
            }
        });
    }

    /**
     * Pickup item: shows the store name from getPickupName and swaps the header text. Tapping the
     * header reports PARAM_PICK_SHIPPED with this item, mirroring resetPickupAt.
     */
    private void configurePickupAt(final Bag.Item product) {
        pickupAtView.setVisibility(View.VISIBLE);
        pickupName.setText(product.getPickupName());
        changeToPickupView.setText(R.string.bag_change_shipped);
        changeToPickupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onItemSelected(new HashMap<BagView.Parameter, Object>() {{
                        put(BagView.Parameter.PARAM_PICK_SHIPPED, product);
                    }});
                }
            }
        });
    }
}
