/*
 * Binds one color swatch in a variant list. It loads the swatch image URL, taken from a
 * ProductColor or from a plain string, into the item's image view with Ion. On tap it hands the
 * bound data and the holder itself to the adapter callback, in a map keyed by
 * ProductVariantsAPI.Parameter. The callback's owner then calls select or deselect to toggle the
 * dark border, since the holder keeps no selection state of its own.
 */
package com.welsavel.shoecarnival.sections.products.details.variations;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.search.filter.ProductColor;
import com.koushikdutta.ion.Ion;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ColorVariantViewHolder extends GenericViewHolderBase implements ProductVariantsAPI {
    protected static final String TAG = ColorVariantViewHolder.class.getCanonicalName();
    protected static final String ERROR_BIND_FAILURE = "Could not bind data to view. Please ensure data and views are present!";

    protected AdapterItemSelectedCallback callback;

    /**
     * The image view is looked up once in the constructor and held weakly, so get() can return
     * null once the view is gone; only the clearing branch in bind checks for that.
     */
    protected WeakReference<ImageView> imageViewRef;
    protected Context context;
    protected ViewGroup container;


    public ColorVariantViewHolder(Context context, final View view, final AdapterItemSelectedCallback callback) {
        super(view);
        this.context = context;
        // The root view must be a ViewGroup, because the whole item, not just the image, is the
        // click target.
        this.container = (ViewGroup) view;
        this.callback = callback;
        imageViewRef = new WeakReference<>((ImageView) container.findViewById(R.id.productImage));
    }


    @Override
    public void bind(int position, final Object dataSource) {

        // Any other data type is logged and bind returns early, leaving the image and the click
        // listener from the view's previous bind in place.
        String imageUrl = "";
        if (dataSource instanceof ProductColor) {
            imageUrl = ((ProductColor) dataSource).getSwatch();
        } else if (dataSource instanceof String) {
            imageUrl = (String) dataSource;
        } else {
            Log.e(TAG, ERROR_BIND_FAILURE);
            return;
        }

        // TextUtils.isEmpty treats null and "" alike. In that case no swatch is requested, and a
        // null load is started on the view instead, if it is still referenced.
        if (!TextUtils.isEmpty(imageUrl)) {
            Ion.with(context)
                    .load(imageUrl).intoImageView(imageViewRef.get());
        } else if (imageViewRef.get() != null) {
            Ion.with(imageViewRef.get()).load((String) null);
        }

        // The listener is replaced on every bind so that it captures the current dataSource. The
        // map carries both the data and this holder, so the receiver can move the highlight.
        container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                callback.onItemSelected(new HashMap() {{
                    put(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR, dataSource);
                    put(ProductVariantsAPI.Parameter.PARAM_VARIANT_COLOR_VIEW, ColorVariantViewHolder.this);
                }});
            }
        });
    }

    public void deselect() {
        // Background resource 0 removes the border drawable that select sets.
        imageViewRef.get().setBackgroundResource(0);
    }


    public void select() {
        imageViewRef.get().setBackground(context.getResources().getDrawable(R.drawable.border_dark));
    }
}
