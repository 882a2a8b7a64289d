/*
 * Shows a bag product inside the pickup list by reusing the bag row holder, with its trash and
 * change-to-pickup controls removed. The constructor hides both controls once.
 */
package com.welsavel.shoecarnival.sections.checkout.pickupstore;

import android.content.Context;
import android.view.View;

import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.sections.checkout.bag.BagItemViewHolder;

public class PickupProductViewHolder extends BagItemViewHolder {

    public PickupProductViewHolder(Context context, View itemView, AdapterItemSelectedCallback callback) {
        super(context, itemView, callback);

        trashAction.setVisibility(View.GONE);
        changeToPickupView.setVisibility(View.GONE);
    }

    @Override
    public void bind(int position, Object dataSource) {
        super.bind(position, dataSource);
        // Runs after the parent's bind, so any click listener that bind attaches to these hidden
        // controls is removed again on every bind.
        trashAction.setOnClickListener(null);
        changeToPickupView.setOnClickListener(null);
    }
}
