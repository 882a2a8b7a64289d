/*
 * Callback that receives a clicked banner's type and value strings.
 */
package com.welsavel.shoecarnival.sections.home.banners;

public interface BannerClickListener {
    void onBannerClick(String type, String value);
}
