package com.welsavel.sdk.promos;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.promos.promo.search.PromoSearchRequest;

/**
 * The default {@link PromoSearchFactory}: a new {@link PromoSearchRequest} for each search.
 */
public class PromoSearchFactoryImpl implements PromoSearchFactory {

    @Override
    public PromoSearchRequest create(WelsavelSdk sdk, String queryString, double radius, int pageSize) {
        // A new request on each call, so no state carries from one search to the next.
        return new PromoSearchRequest(sdk, queryString, radius, pageSize);
    }

    @Override
    public PromoSearchRequest create(WelsavelSdk sdk, String queryString, double radius, int pageSize, Double latitude, Double longitude) {
        return new PromoSearchRequest(sdk, queryString, radius, pageSize, latitude, longitude);
    }
}
