package com.welsavel.sdk.beacons.ui;

import android.view.View;

/**
 * The view of the beacons opt-in screen: it shows the opt-in message and its learn-more link, and
 * hands taps on its yes and no buttons to the screen's listener.
 */
public interface SdkUiOptIn {
    void setOptInMessaging(String optInMessage);

    /**
     * The URL is null when the config gives none.
     */
    void setOptInLearnMoreUrl(String optInLearnMoreUrl);

    void setOptInViewsOnClickListener(View.OnClickListener onClickListener);
}
