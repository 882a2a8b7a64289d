/*
 * Base list fragment with the same banner wiring as the dialog variant. It fetches the
 * BannerManager singleton, builds a SupportAsyncBannerUiManager whose listener routes callbacks to
 * protected hooks, and forwards lifecycle events to it. Here the manager cannot be replaced and is
 * used without null checks, so every forward relies on onCreate having run first.
 */
package com.welsavel.sdk.banners.ui.fragment;

import android.os.Bundle;

import com.welsavel.sdk.banners.BannerManager;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.ui_manager.BannerUiManager;
import com.welsavel.sdk.banners.ui_manager.async.AsyncBannerStoreListener;
import com.welsavel.sdk.banners.ui_manager.async.SupportAsyncBannerUiManager;
import com.welsavel.sdk.ui.SdkBaseListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class SdkBaseBannerListFragment.
 */
@Deprecated
public class SdkBaseBannerListFragment extends SdkBaseListFragment {

	/** the banner manager helper */
	protected BannerManager bannerManager;
	private BannerUiManager<?, ?> bannerUiManager;

    /**
     * Each callback delegates to this fragment, and a flush request and a "downloading" status
     * both reach onBannersDownloading. The position list and image rule are read back on demand.
     */
    private final AsyncBannerStoreListener bannerStoreListener =
        new AsyncBannerStoreListener() {
            @Override
            public void onBannerMapDataLoaded(final HashMap<String, ArrayList<Banner>> bannerMap) {
                onReceiveBannerMap(bannerMap);
            }

            @Override
            public void flushBannerUiState() {
                onBannersDownloading();
            }

            @Override
            public void onStatusChanged(final String status, final Exception exception) {
                handleStatus(status, exception);
            }

            @Override
            public ArrayList<String> getDesiredBannerPositions() {
                return getDesiredPositions();
            }

            @Override
            public boolean mustHaveImage() {
                return bannerMustHaveImage();
            }
        };
    /**
     * Subclasses fill this list in place in onSetDesiredBannerPositions, and the listener returns
     * this same instance.
     */
    private ArrayList<String> desiredBannerPositions = new ArrayList<>();

    private ArrayList<String> getDesiredPositions() {
        return desiredBannerPositions;
    }

    private void handleStatus(final String status, final Exception exception) {
		// A null status throws NullPointerException here, and statuses other than "downloading"
		// are ignored along with the exception.
		if (status.equals("downloading")) {
			onBannersDownloading();
		}
	}


	/**
	 * The default of true makes the manager require an image, and subclasses may override it.
	 */
	protected boolean bannerMustHaveImage() {

		return true;
	}

	/**
	 * On banners downloading.
	 */
	protected void onBannersDownloading() {

	}

	@Override
    public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        bannerManager = BannerManager.getInstance();
        bannerUiManager =
            new SupportAsyncBannerUiManager(this, bannerStoreListener);
        // This is called before the manager's onCreate, so the positions are ready when it starts.
        onSetDesiredBannerPositions(desiredBannerPositions);
        bannerUiManager.onCreate(savedInstanceState);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		bannerUiManager.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		bannerUiManager.onPause();
	}

	/**
	 * On receive banner map.
	 *
	 * @param bannerMap the banner map
	 */
	protected void onReceiveBannerMap(HashMap<String, ArrayList<Banner>> bannerMap) {}

	@Override
	public void onResume() {
		super.onResume();
		bannerUiManager.onResume();
	}
	
	@Override
    public void onSaveInstanceState(final Bundle outState) {
		// Manager state goes into the bundle before the superclass saves.
		bannerUiManager.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	/**
	 * On set desired banner positions.
	 */
	protected void onSetDesiredBannerPositions(final ArrayList<String> desiredBannerPositions) {

	}
}
