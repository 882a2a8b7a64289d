package com.welsavel.sdk.banners.ui_manager.async;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.banners.BannerContract;
import com.welsavel.sdk.banners.BannerManager;
import com.welsavel.sdk.banners.request.Banner;
import com.welsavel.sdk.banners.ui_manager.BannerUiManager;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner manager for an androidx fragment: while the fragment is resumed it reads the stored
 * banners of the listener's positions on the SDK's executor and hands them to the listener on the
 * main thread, reads them again whenever the banner store changes, passes on the download's state,
 * and starts a download when the stored banners are missing or old.
 */
public class SupportAsyncBannerUiManager extends BannerUiManager<Fragment, AsyncBannerStoreListener>
        implements BannerManager.StatusListener {

    private static final String TAG = SupportAsyncBannerUiManager.class.getSimpleName();

    private BannerManager bannerManager;
    private ContentObserver storeObserver;
    private boolean resumed;
    private boolean destroyed;

    public SupportAsyncBannerUiManager(Fragment fragment, AsyncBannerStoreListener listener) {
        super(fragment, listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The banner manager is fetched here, so onResume needs onCreate to have run first.
        bannerManager = BannerManager.getInstance();
        destroyed = false;
    }

    @Override
    public void onResume() {
        // This is set before anything is loaded, so results and statuses arriving from now on are
        // passed on.
        resumed = true;
        bannerManager.addStatusListener(this);
        String authority = bannerManager.getAuthority();
        if (authority != null) {
            // The handler is on the main looper, so onChange and the listener calls it makes run
            // on the main thread.
            storeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    listener.flushBannerUiState();
                    loadBanners();
                }
            };
            // Passing true means a change to any URI under the base URI triggers a reload.
            host.requireContext().getContentResolver().registerContentObserver(
                    BannerContract.getBaseContentUri(authority), true, storeObserver);
        }
        // The store is read once on every resume, even when there is no authority to observe.
        loadBanners();
        if (bannerManager.needsDownload()) {
            bannerManager.downloadBanners();
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so loads that finish after the pause and later statuses are dropped.
        resumed = false;
        bannerManager.removeStatusListener(this);
        if (storeObserver != null) {
            host.requireContext().getContentResolver().unregisterContentObserver(storeObserver);
            // Cleared so a second onPause does not unregister again. onResume makes a fresh
            // observer.
            storeObserver = null;
        }
    }

    @Override
    public void onDestroy() {
        // Only the flag is set. Loads still running check it before calling the listener.
        destroyed = true;
    }

    /**
     * Nothing to keep: the banners are read from the store again on resume.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onBannerStatusChanged(String status, Exception exception) {
        if (resumed) {
            listener.onStatusChanged(status, exception);
        }
    }

    private void loadBanners() {
        // The positions and image rule are read on the calling thread. The list is copied so that
        // later changes to the listener's list do not reach the background read.
        final ArrayList<String> positions = new ArrayList<>(listener.getDesiredBannerPositions());
        final boolean mustHaveImage = listener.mustHaveImage();
        WelsavelSdk.execute(new Runnable() {
            @Override
            public void run() {
                final HashMap<String, ArrayList<Banner>> bannerMap;
                try {
                    bannerMap = bannerManager.loadBanners(positions, mustHaveImage);
                } catch (RuntimeException e) {
                    WelsavelSdk.getLogger().e(TAG, "Caught while reading banners: " + e.getMessage(), e);
                    return;
                }
                UiThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is checked again on the main thread, because the fragment may have
                        // paused, been destroyed or detached during the read.
                        if (resumed && !destroyed && host.isAdded()) {
                            listener.onBannerMapDataLoaded(bannerMap);
                        }
                    }
                });
            }
        });
    }
}
