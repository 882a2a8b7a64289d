/*
 * Gives IndicatedPagerAdapter zoomable pages: getItemImageView returns a new TouchImageView that
 * fills its parent, and leaves what the view shows to the base adapter. The collection and
 * position arguments are not used.
 */
package com.welsavel.shoecarnival.sections.products.details.zoom.pager;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsavel.shoecarnival.widgets.TouchImageView;
import com.welsavel.shoecarnival.widgets.indicatedpager.IndicatedPagerAdapter;

public class TouchImagePagerAdapter extends IndicatedPagerAdapter {
    /**
     * Kept so that a new TouchImageView can be built for each requested item.
     */
    private Context context;

    public TouchImagePagerAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected ImageView getItemImageView(ViewGroup collection, int position) {
        final TouchImageView imageView = new TouchImageView(context);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        return imageView;
    }
}
