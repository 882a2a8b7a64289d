/*
 * Registers the banner library's provider under an authority built from a fixed package prefix
 * plus this class's simple name, during construction.
 */
package com.welsavel.shoecarnival.features.banners;

import com.welsavel.sdk.banners.BannerProvider;

public class AppSdkBannerProvider extends BannerProvider {

    private final String AUTHORITY = "com.welsavel.shoecarnival.banners." + AppSdkBannerProvider.class.getSimpleName();

    public AppSdkBannerProvider() {
        super();
        setupProvider(AUTHORITY);
    }
}
