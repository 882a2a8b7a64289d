/*
 * Binds one store row in the pickup list: the store name, and a select button whose look depends
 * on stock and on whether this row is the selected one. The adapter calls setSelectedPosition
 * before bind, and bind compares its own position with that value to pick colors. A click on an
 * in-stock store reports the position to the listener, which records the selection and rebinds the
 * affected rows. Out-of-stock stores show an inactive out-of-stock label and no click handler.
 */
package com.welsavel.shoecarnival.sections.checkout.pickupstore;

import android.content.Context;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.widgets.CPAFontTextView;

public class PickupStoreViewHolder extends GenericViewHolderBase {
    public static final String TAG = PickupStoreViewHolder.class.getSimpleName();

    /**
     * Defaults to 0, so until setSelectedPosition is called the row at position 0 is drawn as
     * selected.
     */
    private int selectedPosition = 0;

    private Context context;
    private CPAFontTextView locationView;
    private CardView storeView;
    private CPAFontTextView storeViewText;
    private PickupView.VhChangedListener listener;

    public PickupStoreViewHolder(Context context, View itemView, PickupView.VhChangedListener listener) {
        super(itemView);

        this.context = context;
        ImageView imageView = (ImageView) itemView.findViewById(R.id.pickup_marker);
        // SRC_ATOP tints the marker icon's own pixels with the pickup icon color and leaves
        // transparent areas clear.
        imageView.setColorFilter(ContextCompat.getColor(context, R.color.bag_pickup_icon_color), PorterDuff.Mode.SRC_ATOP);
        locationView = (CPAFontTextView) itemView.findViewById(R.id.pickup_location);
        storeView = (CardView) itemView.findViewById(R.id.pickup_select_store);
        storeViewText = (CPAFontTextView) itemView.findViewById(R.id.pickup_select_store_text);

        this.listener = listener;
    }

    @Override
    public void bind(final int position, Object dataSource)
    {
        // Any other value, null included, is only logged. Because holders are recycled, the row
        // then keeps the text and listener from its previous bind.
        if (dataSource != null && dataSource instanceof StorePickup) {
            StorePickup store = (StorePickup) dataSource;

            // TextUtils.isEmpty treats null as empty, so a null name becomes "" and the label is
            // cleared instead of showing stale text.
            String name = TextUtils.isEmpty(store.getName()) ? "" : store.getName();
            locationView.setText(name);

            if (store.isInStock()) {
                // For example, with selectedPosition 2, the row at position 2 gets a green card
                // and white text, and the row at position 3 gets a white card and green text.
                setColor(position == selectedPosition);
                storeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemChanged(position);
                    }
                });
            } else {
                markOutOfStock();
                // A recycled holder may still carry the listener from an in-stock store; clearing
                // it stops an out-of-stock row from reporting a selection.
                storeView.setOnClickListener(null);
            }
        } else {
            Log.e(TAG, "Bind dataSource Error at position " + position);
        }
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * The label text is set again here because a recycled holder may still show the out-of-stock
     * text from an earlier bind.
     */
    protected void setColor(boolean isSelected) {
        int white = ContextCompat.getColor(context, R.color.primaryBackgroundColor);
        int green = ContextCompat.getColor(context, R.color.secondaryColor);

        storeViewText.setText(context.getString(R.string.bag_select_store));

        if (isSelected) {
            storeView.setCardBackgroundColor(green);
            storeViewText.setBackgroundColor(green);
            storeViewText.setTextColor(white);
        } else {
            storeView.setCardBackgroundColor(white);
            storeViewText.setBackgroundColor(white);
            storeViewText.setTextColor(green);
        }
    }

    protected void markOutOfStock() {
        storeViewText.setText(context.getString(R.string.bag_pickup_out_stock));
        int white = ContextCompat.getColor(context, R.color.primaryBackgroundColor);
        int background = ContextCompat.getColor(context, R.color.inactive_background);

        storeViewText.setTextColor(white);
        storeViewText.setBackgroundColor(background);
        storeView.setCardBackgroundColor(background);
    }
}
