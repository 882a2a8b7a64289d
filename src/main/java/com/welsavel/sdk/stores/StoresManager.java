package com.welsavel.sdk.stores;

import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.stores.request.StoreSearchRequest;
import com.welsavel.sdk.stores.request.StoreSearchResponse;

import java.util.concurrent.Future;

/**
 * SDK feature finding the stores near a point.
 */
public class StoresManager extends SdkFeature<Boolean> {

    /**
     * Throws IllegalStateException when the feature was never registered with the SDK.
     */
    protected static void ensureInstance() {
        // Checks registration, so getInstance fails loudly rather than returning null.
        if (WelsavelSdk.getSdkFeature(StoresManager.class) == null) {
            throw new IllegalStateException("Must start SDK Stores Feature with WelsavelSdk.with() first.");
        }
    }

    @Deprecated
    public static StoresManager getInstance() {
        ensureInstance();
        return WelsavelSdk.getSdkFeature(StoresManager.class);
    }

    @Override
    protected Boolean doInBackground() {
        // Does no work and reports true; the feature has nothing to prepare.
        return true;
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-stores";
    }

    @Override
    public String getVersion() {
        return WelsavelSdk.VERSION_NAME;
    }

    /**
     * Searches the stores within radius miles of the point (the device's known location when
     * either coordinate is null), at most maxResults of them.
     *
     * @return a Future for the search response
     */
    public Future<StoreSearchResponse> findStores(double radius, int maxResults, Double latitude, Double longitude,
                                                  SdkRequestCallback<StoreSearchResponse> callback) {
        // Runs on the SDK's executor. The callback is told on the main thread, and the Future
        // gives null on failure.
        return new StoreSearchRequest(getSdk(), radius, maxResults, latitude, longitude).make(getContext(), callback);
    }

    /**
     * Searches the stores within radius miles of a place the user typed (a zip code or a city),
     * at most maxResults of them.
     *
     * @return a Future for the search response
     */
    public Future<StoreSearchResponse> findStores(double radius, int maxResults, String place,
                                                  SdkRequestCallback<StoreSearchResponse> callback) {
        return new StoreSearchRequest(getSdk(), radius, maxResults, place).make(getContext(), callback);
    }
}
