package com.welsavel.sdk.banners.ui_manager.async;

import com.welsavel.sdk.banners.request.Banner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What a screen tells an asynchronous banner manager (the positions it shows, whether a banner
 * needs an image) and hears from it (the banners loaded, a store about to change, the download's
 * state).
 */
public interface AsyncBannerStoreListener {

    /** The stored banners of the desired positions, by position name, on the main thread. */
    void onBannerMapDataLoaded(HashMap<String, ArrayList<Banner>> bannerMap);

    /** The store changed and is being read again: banners shown so far are out of date. */
    void flushBannerUiState();

    /** A download's state: "downloading", "complete" or "failed" (with its exception, if any). */
    void onStatusChanged(String status, Exception exception);

    /** The position names to load; empty for all. */
    ArrayList<String> getDesiredBannerPositions();

    /** Whether banners without an image are left out. */
    boolean mustHaveImage();
}
