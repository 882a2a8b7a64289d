/*
 * Base dialog fragment that ties the shared BannerManager and a banner UI manager to the dialog
 * lifecycle. It turns the manager's asynchronous callbacks into protected hooks for subclasses.
 * onCreate builds the UI manager through createBannerUiManager, lets the subclass fill the
 * desired-position list, and then starts the manager. Pause, resume, save and destroy are
 * forwarded to the manager afterwards.
 */
package com.welsavel.sdk.banners.ui.fragment;

import android.os.Bundle;

import com.welsavel.sdk.banners.BannerManager;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.ui_manager.BannerUiManager;
import com.welsavel.sdk.banners.ui_manager.async.AsyncBannerStoreListener;
import com.welsavel.sdk.banners.ui_manager.async.SupportAsyncBannerUiManager;
import com.welsavel.sdk.ui.SdkBaseDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;

@Deprecated
public class SdkBaseBannerDialogFragment extends SdkBaseDialogFragment {

    protected BannerManager bannerProvHelper;
    private BannerUiManager<?, ?> bannerUiManager;

    /**
     * Adapter handed to the UI manager. Each callback delegates to a fragment method, and both a
     * flush request and a "downloading" status end in onBannersDownloading.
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
     * The same list instance is filled by onSetDesiredBannerPositions and returned to the
     * listener, so entries a subclass adds are what the manager sees.
     */
    private ArrayList<String> desiredBannerPositions = new ArrayList<>();

    private ArrayList<String> getDesiredPositions() {
        return desiredBannerPositions;
    }

    /**
     * Only the "downloading" status triggers a hook; other statuses and the exception are ignored,
     * and a null status throws NullPointerException.
     */
    private void handleStatus(final String status, final Exception exception) {
        if (status.equals("downloading")) {
            onBannersDownloading();
        }
    }

    protected boolean bannerMustHaveImage() {

        return true;
    }

    /**
     * Subclasses may override this factory and return null, since every lifecycle forward checks
     * for null.
     */
    protected SupportAsyncBannerUiManager createBannerUiManager() {
        return new SupportAsyncBannerUiManager(this, bannerStoreListener);
    }

    protected void onBannersDownloading() {

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bannerProvHelper = BannerManager.getInstance();

        bannerUiManager = createBannerUiManager();
        // This runs after the manager is created but before its onCreate, so the positions are in
        // place when it starts.
        onSetDesiredBannerPositions(desiredBannerPositions);

        if (bannerUiManager != null) {
            bannerUiManager.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerUiManager != null) {
            bannerUiManager.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerUiManager != null) {
            bannerUiManager.onPause();
        }
    }

    protected void onReceiveBannerMap(HashMap<String, ArrayList<Banner>> bannerMap) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerUiManager != null) {
            bannerUiManager.onResume();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Manager state is written into the bundle before the superclass saves.
        if (bannerUiManager != null) {
            bannerUiManager.onSaveInstanceState(outState);
        }
        super.onSaveInstanceState(outState);
    }

    protected void onSetDesiredBannerPositions(final ArrayList<String> desiredBannerPositions) {

    }
}
