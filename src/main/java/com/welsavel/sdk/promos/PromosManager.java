package com.welsavel.sdk.promos;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.promos.promo.search.PromoSearchResponse;

import java.util.concurrent.Future;

/**
 * SDK feature for searching promotions.
 * Get an instance of the Manager and work with the Manager from its instance.
 */

public class PromosManager extends SdkFeature<Boolean> {

    PromoSearchFactory promoSearch;

    /**
     * Throws IllegalStateException when the feature was never registered with the SDK, so
     * getInstance never returns null.
     */
    protected static void ensureInstance() {
        if (WelsavelSdk.getSdkFeature(PromosManager.class) == null) {
            throw new IllegalStateException("Must start SDK Promos Feature with WelsavelSdk.with() first.");
        }
    }

    /**
     * @return singleton instance of PromosManager
     */
    @Deprecated
    public static PromosManager getInstance() {
        ensureInstance();

        return (PromosManager) WelsavelSdk.getSdkFeature(PromosManager.class);
    }

    /**
     * No background work is needed; always reports success.
     */
    @Override
    protected Boolean doInBackground() {
        return true;
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-promos";
    }

    @Override
    public String getVersion() {
        return "4.6.2";
    }

    /**
     * Creates the default search factory only if none was set, so an assigned factory survives;
     * returns true to let startup proceed.
     */
    @Override
    protected boolean onPreExecute() {
        if (promoSearch == null) {
            promoSearch = new PromoSearchFactoryImpl();
        }

        return true;
    }

    /**
     * Allows the library users to manually search for promotions
     *
     * @param queryString is a string of text you wish to search for
     * @param radius      is the search radius
     * @param pageSize    is the requested number promos you want to receive
     * @param listener    is the callback for the async operation
     * @return a Future for the search response
     */
    public Future<PromoSearchResponse> findPromos(String queryString, double radius, int pageSize, SdkRequestCallback<PromoSearchResponse> listener) {
        // Depends on onPreExecute having run; before that promoSearch is null and this throws.
        return promoSearch.create(getSdk(), queryString, radius, pageSize).make(getContext(), listener);
    }

    /**
     * Allows the library users to manually search for promotions
     *
     * @param queryString is a string of text you wish to search for
     * @param radius      is the search radius
     * @param pageSize    is the requested number promos you want to receive
     * @param minRadius   is the minimum radius
     * @param maxRadius   is the maximum radius
     * @param listener    is the callback for the async operation
     * @return a Future for the search response
     */
    public Future<PromoSearchResponse> findPromos(String queryString, double radius, int pageSize, Double minRadius, Double maxRadius, SdkRequestCallback<PromoSearchResponse> listener) {
        // Same as the other overload, with optional radius bounds passed through as given, nulls
        // included.
        return promoSearch.create(getSdk(), queryString, radius, pageSize, minRadius, maxRadius).make(getContext(), listener);
    }
}
