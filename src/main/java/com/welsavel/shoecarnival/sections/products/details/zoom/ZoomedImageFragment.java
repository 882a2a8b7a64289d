package com.welsavel.shoecarnival.sections.products.details.zoom;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.zoom.pager.TouchImageViewPager;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;

import java.util.ArrayList;

/**
 * A product's images full size, each one zoomable ({@link TouchImageViewPager}): the URLs handed
 * over as "IMAGE_URLS_KEY".
 */
public class ZoomedImageFragment extends ProductScreenFragment {
    /**
     * The caller puts the image URLs here as a string ArrayList.
     */
    public static final String IMAGE_URLS_KEY = "IMAGE_URLS_KEY";

    public static ZoomedImageFragment newInstance(Bundle bundle) {
        return withArguments(new ZoomedImageFragment(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TouchImageViewPager pager = new TouchImageViewPager(requireContext());
        // A fixed id lets the framework save and restore the pager's view state when the fragment
        // is recreated.
        pager.setId(R.id.zoomedImagesPager);
        ArrayList<String> urls = getArguments() != null ? getArguments().getStringArrayList(IMAGE_URLS_KEY) : null;
        // The pager always gets its own list, never the bundle's. It gets an empty list when no
        // URLs were given.
        pager.setImageUrls(urls != null ? new ArrayList<>(urls) : new ArrayList<String>());
        return pager;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.product_zoom));
    }
}
