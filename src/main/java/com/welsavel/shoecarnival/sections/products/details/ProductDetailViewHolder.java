/*
 * Binds one image URL to one pager page. bind loads the URL into the page's image view with Ion.
 * It also makes a tap anywhere on the page report that URL to the selection callback under
 * PARAM_PRODUCT_IMAGE_URL.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.koushikdutta.ion.Ion;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProductDetailViewHolder extends GenericViewHolderBase implements ProductDetailAPI {
    protected final Context context;
    protected final AdapterItemSelectedCallback callback;

    protected View container;
    /**
     * Held weakly, so get returns null once the image view is no longer strongly reachable.
     */
    protected WeakReference<ImageView> imageViewRef;

    public ProductDetailViewHolder(Context context, View itemView, AdapterItemSelectedCallback callback) {
        super(itemView);
        this.context = context;
        this.callback = callback;
        this.container = itemView;
        this.imageViewRef = new WeakReference<>((ImageView) itemView.findViewById(R.id.productImage));
    }

    @Override
    public void bind(int position, Object dataSource) {
        // The data source must be a String; any other type throws ClassCastException.
        final String imageUrl = (String) dataSource;

        if (!TextUtils.isEmpty(imageUrl)) {
            Ion.with(this.context)
                    .load(imageUrl)
                    .intoImageView(this.imageViewRef.get());

        } else if (this.imageViewRef.get() != null) {
            // An empty or null URL issues a load with a null URL against the image view.
            Ion.with(this.imageViewRef.get()).load((String) null);
        }

        // Set on every bind, replacing the previous listener; imageUrl is captured, so a tap
        // reports this bind's URL.
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(new HashMap() {{
                    put(ProductDetailAPI.Parameter.PARAM_PRODUCT_IMAGE_URL, imageUrl);
                }});
            }
        });
    }
}
