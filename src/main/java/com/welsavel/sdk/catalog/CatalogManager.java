package com.welsavel.sdk.catalog;

import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.catalog.search.GpSearch;
import com.welsavel.sdk.catalog.search.GpSearchRequestBuilder;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;

/**
 * The SDK's catalog feature: the category tree ("categories"), one product by its group id
 * ("ri_product") and product searches ("search", built by {@link GpSearchRequestBuilder}). Found
 * with {@code WelsavelSdk.getSdkFeature(CatalogManager.class)}.
 */
public class CatalogManager extends SdkFeature<Boolean> {
    public static final String IDENTIFIER = "catalog";
    /**
     * The feature's own version, apart from the SDK's.
     */
    public static final String VERSION = "4.6.2";
    public static final String REQUEST_CATEGORIES = "categories";
    public static final String REQUEST_PRODUCT = "ri_product";
    public static final String KEY_GRPID = "grpid";

    private GpSearchRequestBuilder<GpSearch.ResponseApi> searchRequestBuilder;

    /**
     * Null when the SDK was started without a catalog feature.
     */
    public static CatalogManager getInstance() {
        return WelsavelSdk.getSdkFeature(CatalogManager.class);
    }

    @Override
    protected void onContextSet() {
        // Built once the context is set; until then the builder is null.
        searchRequestBuilder = new GpSearchRequestBuilder<>(getSdk());
        searchRequestBuilder.setFieldsToDefault();
    }

    @Override
    protected Boolean doInBackground() {
        // The feature needs no background work; true just marks it ready.
        return Boolean.TRUE;
    }

    @Override
    public String getIdentifier() {
        return IDENTIFIER;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }

    public GpSearchRequestBuilder<GpSearch.ResponseApi> getSearchRequestBuilder() {
        return searchRequestBuilder;
    }

    /**
     * Asks for the category tree; the callback hears a {@link GpSearch.BrowseResponseApi}.
     */
    public GpRequest<GpSearch.BrowseResponseApi> fetchCategories(GpCallbackApi<GpSearch.BrowseResponseApi> callback) {
        GpRequest<GpSearch.BrowseResponseApi> request = new GpRequest<>(getSdk(), REQUEST_CATEGORIES, callback);
        // The request is returned so the caller can keep hold of it.
        request.make();
        return request;
    }

    /**
     * Asks for one product by its group id; the callback hears it as a {@link GpSearch.ProductApi}.
     */
    public GpRequest<GpSearch.ProductApi> retrieveProductInstance(long productId, GpCallbackApi<GpSearch.ProductApi> callback) {
        GpRequest<GpSearch.ProductApi> request = new GpRequest<>(getSdk(), REQUEST_PRODUCT, callback);
        request.addElement(KEY_GRPID, productId);
        request.make();
        return request;
    }

    /**
     * The page size of the searches from now on, the next one included.
     */
    public void setDefaultItemsPerPage(int itemsPerPage) {
        // The shared builder is locked as in findProducts, so a page size change never lands
        // halfway through building a search.
        synchronized (searchRequestBuilder) {
            searchRequestBuilder.setDefaultItemsPerPage(itemsPerPage);
            // Both values are set so the very next search uses the new size, not only later ones.
            searchRequestBuilder.setItemsPerPage(itemsPerPage);
        }
    }

    /**
     * Searches the catalog for the query (a word, or a category's query), with the sort and
     * filters to apply (null for none); the callback hears the answer.
     */
    public GpRequest<GpSearch.ResponseApi> findProducts(String query, SearchFilters.FiltersToApply filtersToApply,
                                                        GpCallbackApi<GpSearch.ResponseApi> callback) {
        GpRequest<GpSearch.ResponseApi> request;
        // Query, filters and callback are set and built under one lock, so concurrent searches
        // never mix each other's query or callback.
        synchronized (searchRequestBuilder) {
            searchRequestBuilder.setQuery(query);
            searchRequestBuilder.setFilter(filtersToApply);
            searchRequestBuilder.setCallback(callback);
            request = searchRequestBuilder.build();
        }
        // Made outside the lock, so sending one search does not hold up the building of another.
        request.make();
        return request;
    }
}
