package com.welsavel.shoecarnival.widgets;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Pager adapter whose pages are plain views: a subclass builds the view of a position in getView,
 * which this adds to the pager and removes again when the pager lets the page go.
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

    /**
     * The view of the page at the position; the pager it goes into is given for its size and
     * context.
     */
    public abstract View getView(int position, ViewPager pager);

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The cast needs the container to be a ViewPager; any other container throws.
        View view = getView(position, (ViewPager) container);
        if (view != null) {
            container.addView(view);
        }
        // With no view, a bare object that no view matches stands for the page, so the page stays
        // empty and destroyItem skips it.
        return view != null ? view : new Object();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Each page's key is its own view.
        return view == object;
    }
}
