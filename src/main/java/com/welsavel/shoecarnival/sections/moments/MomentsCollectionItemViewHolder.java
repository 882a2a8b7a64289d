/*
 * Binds one moment to a feed cell: loads its image into the cell's ImageView and, when the cell is
 * tapped, reports the moment back to the owning collection through the adapter callback, keyed by
 * Parameter.MOMENT.
 */
package com.welsavel.shoecarnival.sections.moments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsavel.sdk.moments.Moment;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.koushikdutta.ion.Ion;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * used to assign values based on model object.
 * Model object to viewholder for generic collectionview
 */
public class MomentsCollectionItemViewHolder extends GenericViewHolderBase implements MomentsApi {
    protected static final String TAG = MomentsCollectionItemViewHolder.class.getCanonicalName();
    protected static final String ERROR_BIND_FAILURE = "Could not bind data to view. Please ensure data and views are present!";

    /**
     * Held weakly so that the holder does not keep the context alive.
     */
    protected WeakReference<Context> contextRef;
    protected ViewGroup container;
    protected AdapterItemSelectedCallback callback;
    protected ImageView imageView;

    /**
     * constructor
     *
     * @param context     context used for layout inflation
     * @param rootView    view from member layout xml
     * @param callback    callback from collection used for item events
     */
    public MomentsCollectionItemViewHolder(final Context context, final View rootView, AdapterItemSelectedCallback callback) {
        super(rootView);
        contextRef = new WeakReference<>(context);
        // The cast requires the root of the inflated item layout to be a ViewGroup that contains
        // R.id.image.
        container = (ViewGroup) rootView;
        this.callback = callback;
        imageView = (ImageView) container.findViewById(R.id.image);
    }

    @Override
    public void bind(int position, final Object dataSource) {
        // Data of any other type leaves the cell unchanged.
        if (dataSource instanceof Moment) {
            final Moment model = (Moment) dataSource;
            // If the image fails to load, ic_404 is shown instead.
            Ion.with(imageView).error(R.drawable.ic_404).load(model.getImageUrl());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // MomentsCollectionView.handleItemSelected looks for this exact key to read
                    // the moment.
                    callback.onItemSelected(new HashMap() {{
                        put(Parameter.MOMENT, model);
                    }});
                }
            });
        }
    }

}
