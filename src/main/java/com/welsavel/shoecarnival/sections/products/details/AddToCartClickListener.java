/*
 * Forwards a tap on the add-to-cart control to the fragment's product detail view, doing nothing
 * when that view reference yields null.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.view.View;

/**
 * On click listener for "add to cart"
 */
class AddToCartClickListener implements View.OnClickListener{
    final ProductDetailFragment fragment;

    AddToCartClickListener(ProductDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The reference can come back empty, for example after the view is gone, so the null check
        // turns a late tap into a no-op.
        ProductDetailView productDetailView = fragment.productDetailViewRef.get();
        if(productDetailView != null)
            productDetailView.onAddToCartClicked();
    }
}
