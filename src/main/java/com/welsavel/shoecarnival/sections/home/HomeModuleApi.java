/*
 * Fetches home-screen banners through the shared BannerManager and hands the result to the
 * HomeFragment given at construction. fetchBanners passes the bannerCallback field, whose
 * onComplete forwards the response to populateBanners. A failed fetch is only logged, so the
 * fragment receives no call on failure.
 */
package com.welsavel.shoecarnival.sections.home;

import android.content.Context;
import android.util.Log;

import com.welsavel.sdk.banners.BannerManager;
import com.welsavel.sdk.banners.GpBannerCallback;
import com.welsavel.sdk.banners.request.BannersResponse;
import com.welsavel.shoecarnival.base.architecture.CpaBaseModuleApi;

public class HomeModuleApi extends CpaBaseModuleApi implements HomeApi {

    /**************************************************************************************************
     * Member variables
     *************************************************************************************************/
    protected static final String TAG = HomeModuleApi.class.getSimpleName();
    /**
     * Receives every successful fetch and is held for the life of this object.
     */
    protected HomeFragment homeFragment;

    /**************************************************************************************************
     * Constructor
     *************************************************************************************************/
    public HomeModuleApi(Context context, HomeFragment homeFragment) {
        super(context);
        this.homeFragment = homeFragment;
    }

    /**************************************************************************************************
     * Methods
     *************************************************************************************************/
    protected void fetchBanners() {
        BannerManager.getInstance().fetchBanners(bannerCallback);
    }

    /**
     * Created once per instance, so repeated fetchBanners calls reuse the same callback and all
     * report to the same fragment.
     */
    private GpBannerCallback bannerCallback = new GpBannerCallback() {
        @Override
        public void onComplete(BannersResponse resp) {
            homeFragment.populateBanners(resp);
        }

        @Override
        public void onError(int responseCode, String responseMessage, Exception e) {
            Log.e(TAG, "Error: Unable to get banners.");
        }
    };
}
