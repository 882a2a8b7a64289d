package com.welsavel.sdk.catalog.search;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;

/**
 * A catalog search as {@link GpSearchRequestBuilder} builds it: the request (its query parameters
 * or body elements are added by the builder) together with the values it was built from.
 */
public class GpSearchRequest<R extends GpSearch.ResponseApi> extends GpRequest<R> {

    /**
     * Kept only to be read back: nothing in this class puts them on the request.
     */
    private final String query;
    private final int maxResults;
    private final int itemsPerPage;
    private final int offset;
    private final int maxDist;
    /**
     * Boxed so that null can stand for "not given". The int fields cannot tell an absent value
     * from 0.
     */
    private final Integer maxInstances;
    private final Double latitude;
    private final Double longitude;
    private final String zipCode;
    private final String filters;

    /**
     * maxResults, itemsPerPage, offset and maxDist are four adjacent ints. Passing them in the
     * wrong order still compiles, so keep the order.
     */
    public GpSearchRequest(WelsavelSdk sdk,
                           String requestType,
                           GpCallbackApi<R> callback,
                           String query,
                           int maxResults,
                           int itemsPerPage,
                           int offset,
                           int maxDist,
                           Integer maxInstances,
                           Double latitude,
                           Double longitude,
                           String zipCode,
                           String filters) {
        super(sdk, requestType, callback);
        this.query = query;
        this.maxResults = maxResults;
        this.itemsPerPage = itemsPerPage;
        this.offset = offset;
        this.maxDist = maxDist;
        this.maxInstances = maxInstances;
        this.latitude = latitude;
        this.longitude = longitude;
        this.zipCode = zipCode;
        this.filters = filters;
    }

    public String getQuery() {
        return query;
    }

    public int getMaxResults() {
        return maxResults;
    }

    public int getItemsPerPage() {
        return itemsPerPage;
    }

    public int getOffset() {
        return offset;
    }

    public int getMaxDist() {
        return maxDist;
    }

    public Integer getMaxInstances() {
        return maxInstances;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getZipCode() {
        return zipCode;
    }

    /**
     * Every filter the search was built with, joined (the builder's filter string); empty when
     * none.
     */
    public String getFilters() {
        return filters;
    }
}
