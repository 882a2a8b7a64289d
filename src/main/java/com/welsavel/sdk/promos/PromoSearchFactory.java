package com.welsavel.sdk.promos;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.promos.promo.search.PromoSearchRequest;

/**
 * Makes the promo search requests of {@link PromosManager}.
 */
public interface PromoSearchFactory {

    /**
     * A search with no point given; the request decides where it searches from.
     */
    PromoSearchRequest create(WelsavelSdk sdk, String queryString, double radius, int pageSize);

    /**
     * A search at the given point; with either coordinate null the SDK's known location is used.
     */
    PromoSearchRequest create(WelsavelSdk sdk, String queryString, double radius, int pageSize, Double latitude, Double longitude);
}
