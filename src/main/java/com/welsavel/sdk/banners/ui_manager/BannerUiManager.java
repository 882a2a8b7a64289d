package com.welsavel.sdk.banners.ui_manager;

import android.os.Bundle;

/**
 * Gives a screen its banners: the screen hands its lifecycle calls to the manager, which loads the
 * stored banners the screen wants and tells the screen's listener about them.
 *
 * @param <H> the screen hosting the banners
 * @param <L> the listener that hears about them
 */
public abstract class BannerUiManager<H, L> {

    /**
     * The host and listener are fixed for the manager's life, and subclasses use them directly.
     */
    protected final H host;
    protected final L listener;

    public BannerUiManager(H host, L listener) {
        this.host = host;
        this.listener = listener;
    }

    public H getHost() {
        return host;
    }

    public L getListener() {
        return listener;
    }

    /**
     * These run only when the screen forwards its own lifecycle calls, in lifecycle order.
     */
    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();

    public abstract void onSaveInstanceState(Bundle outState);
}
