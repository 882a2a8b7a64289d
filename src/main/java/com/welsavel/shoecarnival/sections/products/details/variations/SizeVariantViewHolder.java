/*
 * Binds one size item in a variant list. It shows the size name in bold and styles the border and
 * text for one of three looks: unavailable, deselected or selected. On tap it hands the size and
 * the holder itself to the adapter callback, in a map keyed by ProductVariantsAPI.Parameter. The
 * callback's owner decides whether to switch between setAsSelect and setAsDeselected.
 */
package com.welsavel.shoecarnival.sections.products.details.variations;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.widgets.FontViewHelper;

import java.util.HashMap;

public class SizeVariantViewHolder extends GenericViewHolderBase implements  ProductVariantsAPI{
    protected static final String TAG = SizeVariantViewHolder.class.getCanonicalName();
    protected static final String ERROR_BIND_FAILURE = "Could not bind data to view. Please ensure data and views are present!";

    /**
     * These views are looked up once in the constructor; the style methods below write to them
     * without checking for null.
     */
    protected final View border;
    protected final TextView textView;
    protected final AdapterItemSelectedCallback callback;
    protected final ViewGroup container;
    protected final Context context;

    public SizeVariantViewHolder(Context context, View view, AdapterItemSelectedCallback callback) {
        super(view);
        this.context  = context;
        this.callback = callback;
        container = (ViewGroup)view;
        border = view.findViewById(R.id.border);
        textView = (TextView)view.findViewById(R.id.text);
    }

    @Override
    public void bind(int position, final Object dataSource) {

        if((dataSource instanceof ParentProduct.Size) || textView == null) {

            ParentProduct.Size size = (ParentProduct.Size) dataSource;
            String sizeString = size.getName();

            textView.setText(sizeString);

            // The bold typeface is applied again on every bind, so a recycled view always gets it.
            FontViewHelper.getInstance().applyTypeface(textView, FontViewHelper.FONT_REGULAR_BOLD);

            // An unavailable size gets the slashed, greyed look. An available one always starts
            // deselected, so rebinding removes any selected look.
            if(!size.isAvailable()) {
                setAsUnavailable();
            } else {
                setAsDeselected();
            }

            // The listener is attached even for unavailable sizes; the receiving callback decides
            // whether to ignore them.
            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The map carries the Size and this holder, so the receiver can move the
                    // highlight.
                    callback.onItemSelected(new HashMap(){{
                        put(ProductVariantsAPI.Parameter.PARAM_VARIANT_SIZE, dataSource);
                        put(ProductVariantsAPI.Parameter.PARAM_VARIANT_SIZE_VIEW, SizeVariantViewHolder.this);
                    }});
                }
            });
        } else {
            // Nothing is restyled and no listener is set here, so the view keeps whatever its
            // previous bind left.
            Log.e(TAG, ERROR_BIND_FAILURE);
        }
    }


    public void setAsDeselected() {

        border.setBackground(context.getResources().getDrawable(R.drawable.border_light));
        textView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
    }

    /**
     * Only the border differs from the deselected look; the text color is the same textPrimary.
     */
    public void setAsSelect() {
        border.setBackground(context.getResources().getDrawable(R.drawable.border_dark));
        textView.setTextColor(ContextCompat.getColor(context, R.color.textPrimary));
    }

    /**
     * The text is greyed as well as the border, setting it apart from the other two looks.
     */
    public void setAsUnavailable() {

        border.setBackground(context.getResources().getDrawable(R.drawable.border_slash_light));
        textView.setTextColor(ContextCompat.getColor(context, R.color.borderLightGrey));
    }
}
