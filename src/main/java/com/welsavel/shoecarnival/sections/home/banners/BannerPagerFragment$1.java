/*
 * Banner click handler that forwards the captured type and value to the fragment's
 * bannerClickListener when one is set, then records a metrics event.
 */
package com.welsavel.shoecarnival.sections.home.banners;

import android.view.View;

import com.welsavel.shoecarnival.utils.metrics.Metrics;

class BannerPagerFragment$1 implements View.OnClickListener {
    final BannerPagerFragment fragment;
    final String type;
    final String value;

    BannerPagerFragment$1(BannerPagerFragment fragment, String type, String value) {
        this.fragment = fragment;
        this.type = type;
        this.value = value;
    }

    @Override
    public void onClick(View v) {
        // If someone is listening to this event
        if (fragment.bannerClickListener != null) {
            fragment.bannerClickListener.onBannerClick(type, value);
        }
        // Tracking runs even with no listener; the label and id are read from the fragment at
        // click time.
        Metrics.trackSection("Banner Click", fragment.bannerLabel, Long.toString(fragment.banner.getId()));
    }
}
