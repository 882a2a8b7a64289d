package com.dorbevex.android.internal;

import android.content.Context;

/**
 * The running SDK: its components once started, and whether campaign display is paused.
 */
public class SdkState {
    /**
     * Volatile, so other threads see the container once start has set it. It is null before start.
     */
    public static volatile ComponentsContainer container;
    public static volatile boolean campaignDisplayPaused;

    public static void start(Context context) {
        // The application context, so the container never holds on to an activity.
        container = new ComponentsContainer(context.getApplicationContext());
    }

    public static boolean isCampaignDisplayPaused() {
        return campaignDisplayPaused;
    }
}
