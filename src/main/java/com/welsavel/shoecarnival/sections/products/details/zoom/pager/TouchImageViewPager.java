/*
 * Indicated view pager for the zoom screen. It supplies its own dotted indicator layout and an
 * adapter of zoomable image pages through two hooks that IndicatedViewPager calls.
 */
package com.welsavel.shoecarnival.sections.products.details.zoom.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.indicatedpager.IndicatedPagerAdapter;
import com.welsavel.shoecarnival.widgets.indicatedpager.IndicatedViewPager;

public class TouchImageViewPager extends IndicatedViewPager {

    public TouchImageViewPager(Context context) {
        // Used when the pager is created in code; passing null attributes reaches the same
        // constructor that layout inflation uses.
        this(context, null);
    }

    public TouchImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated layout's views become children of this pager
        // itself.
        inflater.inflate(R.layout.zoom_page_dotted_indicated_pager, this, true);
    }

    @Override
    protected IndicatedPagerAdapter getImagesAdapter() {
        // Each call returns a new adapter; nothing is cached here.
        TouchImagePagerAdapter adapter = new TouchImagePagerAdapter(getContext());
        return adapter;
    }
}
