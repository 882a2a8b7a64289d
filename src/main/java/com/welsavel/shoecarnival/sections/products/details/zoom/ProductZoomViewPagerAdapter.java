/*
 * Pager adapter for the zoom gallery. Each position becomes a full-size TouchImageView, and Ion
 * loads into it the image at the URL with the same index in the list. Because each page object is
 * the view itself, isViewFromObject compares identity and destroyItem removes that same object
 * from the container. Of the NavigableView members, only the icon returns a value (a circle
 * drawable); the layout, inflate and title members return 0 or null, and the activation callbacks
 * are empty.
 */
package com.welsavel.shoecarnival.sections.products.details.zoom;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.NavigableView;
import com.welsavel.shoecarnival.widgets.TouchImageView;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

public class ProductZoomViewPagerAdapter extends PagerAdapter implements NavigableView {
    private final ArrayList<String> list;
    private final Context context;

    public ProductZoomViewPagerAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        // The list is stored as given. getCount and instantiateItem read it directly, so it must
        // not be null.
        this.list = list;
    }

    @Override
    public TouchImageView instantiateItem(ViewGroup container, int position) {
        final TouchImageView imageView = new TouchImageView(context);
        ViewGroup.LayoutParams params =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        String url = list.get(position);
        // A null or empty URL leaves that page blank instead of starting a load. Surrounding
        // whitespace is trimmed before loading.
        if (!TextUtils.isEmpty(url)) {
            Ion.with(imageView).smartSize(true).load(url.trim());
        }
        // The view is added to the container before it is returned, because the returned object is
        // the page view that isViewFromObject matches.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((TouchImageView) object);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View inflate(Context context) {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconId() {
        // Every position gets the same circle drawable as its tab icon.
        return R.drawable.circle;
    }

    @Override
    public void onActive() {

    }

    @Override
    public void onInactive() {

    }
}
