/*
 * Supplies one inflated ImageView per URL to a ViewPager and loads each image with Ion. Tapping
 * any page opens a zoomed view of the whole URL list and then notifies an optional listener.
 * setImageUrls copies the URLs into the adapter's own list. Because getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged rebuilds every page.
 */
package com.welsavel.shoecarnival.widgets.indicatedpager;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class IndicatedPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private IndicatedViewPager.OnImageClickListener onImgClickListener;

    public IndicatedPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list and refills it from the argument, so later changes to the caller's list do
     * not reach the adapter; a null argument makes addAll throw, and pages only refresh after
     * notifyDataSetChanged.
     */
    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls.clear();
        this.imageUrls.addAll(imageUrls);
    }

    public void setOnImgClickListener(IndicatedViewPager.OnImageClickListener onImgClickListener) {
        this.onImgClickListener = onImgClickListener;
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ImageView smartImageView = getItemImageView(collection, position);

        String imageUrl = imageUrls.get(position);
        // A null or empty URL still gets a page, but nothing is loaded into it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Ion.with(smartImageView).smartSize(true).load(imageUrl);
        }

        collection.addView(smartImageView);
        return smartImageView;
    }

    /**
     * Protected so subclasses can supply their own page view; the inflated root must be an
     * ImageView or the cast fails.
     */
    protected ImageView getItemImageView(ViewGroup collection, int position) {

        ImageView smartImageView = (ImageView) LayoutInflater.from(context)
                .inflate(R.layout.product_details_image_pager_item, collection, false);

        smartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the entire URL list rather than the tapped position, so the zoomed screen
                // always receives every image.
                Navigator.navigate().toZoomedImage(imageUrls);

                if (onImgClickListener != null) {
                    onImgClickListener.onImageClick();
                }
            }
        });

        return smartImageView;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every existing page is stale, so after setImageUrls
        // plus notifyDataSetChanged all pages are destroyed and re-instantiated with the new URLs.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }
}
