/*
 * Supplies a list of image URL strings to a ViewPager. For each page, it asks the handler for a
 * fresh holder, binds that holder to the URL at the page's position and returns the holder's item
 * view. The count and titles come straight from the list.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.view.View;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.NavigableView;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.widgets.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsViewPagerAdapter extends ViewPagerAdapter implements NavigableView {

    private final GenericAdapterHandler handler;
    private final List<String> list = new ArrayList<String>();

    public ProductDetailsViewPagerAdapter(List<String> list, GenericAdapterHandler handler) {
        this.handler = handler;
        // Copies into its own list, so later changes to the caller's list do not change the page
        // count; a null list gives zero pages.
        this.list.addAll(list != null ? list : new ArrayList());
    }

    @Override
    public View getView(int position, ViewPager container) {
        // Passes a null parent and -1 as the view type, and a new holder is created for every page
        // requested.
        GenericViewHolderBase viewHolder = this.handler.getHolder(null, -1);
        viewHolder.bind(position, this.list.get(position));
        return viewHolder.itemView;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The page title is the image URL itself.
        return this.list.get(position);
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
    public void onActive() {
    }

    @Override
    public void onInactive() {
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIconId() {
        // The circle drawable is the only non-empty value among the NavigableView methods; the
        // others return 0 or null, or do nothing.
        return R.drawable.circle;
    }
}
