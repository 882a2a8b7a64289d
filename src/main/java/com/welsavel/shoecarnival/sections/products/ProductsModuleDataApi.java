/*
 * Wraps the SDK catalog manager so product screens can load categories, a single product, search
 * results and reviews, with every result delivered to a CpaApiResponseRecipient. Each catalog call
 * builds an anonymous SDK callback, passes it to addCallback and only then starts the SDK request.
 * The callback later hands itself to onOperationComplete with an OK SimpleResponseProtocol, or to
 * onOperationError with the failure details. Reviews bypass both the catalog manager and
 * addCallback. The catalog manager and environment are read once in the constructor and shared by
 * every call.
 */
package com.welsavel.shoecarnival.sections.products;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.catalog.CatalogManager;
import com.welsavel.sdk.catalog.request.product.search.ProductSearchResponse;
import com.welsavel.sdk.catalog.search.BaseBrowseCallback;
import com.welsavel.sdk.catalog.search.BaseRiProductCallback;
import com.welsavel.sdk.catalog.search.BaseSearchCallback;
import com.welsavel.sdk.catalog.search.GpSearch;
import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaBaseModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.sections.products.details.review.ParentProductReviewsRequest;
import com.welsavel.shoecarnival.sections.products.details.review.ProductReviews;

public class ProductsModuleDataApi extends CpaBaseModuleApi {

    public static final String TAG = ProductsModuleDataApi.class.getSimpleName();
    /**
     * Page size that requestProducts applies to the catalog manager before each search.
     */
    public static final int DEFAULT_ITEMS_PER_PAGE = 200;

    private final CatalogManager catalogManager;
    private final GpEnvironment gpEnvironment;

    /**
     * The catalog manager comes from the SDK feature lookup and may be absent, which is why every
     * catalog method checks it for null. The environment is taken from the default SDK instance
     * and only the browse callback uses it.
     */
    public ProductsModuleDataApi(Context context) {
        super(context);
        this.catalogManager = WelsavelSdk.getSdkFeature(CatalogManager.class);
        WelsavelSdk sdk = WelsavelSdk.getDefaultInstance();
        gpEnvironment = sdk.getEnvironment();
    }

    public void fetchCategories(final CpaApiResponseRecipient recipient) {
        // Without a catalog manager the method only logs the error string and returns, so the
        // recipient is never called back.
        if (catalogManager == null) {
            Log.e(TAG, context.getString(R.string.catalog_man_error));
        } else {
            // Unlike the product and search callbacks, the browse callback is constructed with the
            // environment.
            final BaseBrowseCallback baseBrowseCallback = new BaseBrowseCallback(gpEnvironment) {

                @Override
                public void onComplete(GpSearch.BrowseResponseApi response) {
                    ResponseProtocol responseP = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response);
                    onOperationComplete(recipient, this, responseP);
                }

                @Override
                public void onError(int responseCode, String responseMessage, Exception e) {
                    onOperationError(recipient, this, responseCode, responseMessage, e);
                }
            };
            // The callback goes to addCallback before the SDK request starts; the same instance
            // comes back as this in onOperationComplete or onOperationError.
            addCallback(baseBrowseCallback);
            catalogManager.fetchCategories(baseBrowseCallback);
        }
    }

    public void fetchProductInstance(long productId, final CpaApiResponseRecipient recipient) {
        if (catalogManager == null) {
            Log.e(TAG, context.getString(R.string.catalog_man_error));
        } else {
            final BaseRiProductCallback baseRiProductCallback = new BaseRiProductCallback() {

                @Override
                public JsonObject getJsonResponse() {
                    return super.getJsonResponse();
                }

                @Override
                public void onComplete(GpSearch.ProductApi response) {
                    ResponseProtocol responseP = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response);
                    onOperationComplete(recipient, this, responseP);
                }

                @Override
                public void onError(int responseCode, String responseMessage, Exception e) {
                    onOperationError(recipient, this, responseCode, responseMessage, e);
                }
            };
            addCallback(baseRiProductCallback);
            catalogManager.retrieveProductInstance(productId, baseRiProductCallback);
        }
    }

    /**
     * Searches with a null filtersToApply, which means no filters.
     */
    public void requestProducts(String query, CpaApiResponseRecipient recipient) {
        requestProducts(query, null, recipient);
    }

    public void requestProducts(
            String query, final SearchFilters.FiltersToApply filtersToApply, final CpaApiResponseRecipient recipient) {
        if (catalogManager == null) {
            Log.e(TAG, context.getString(R.string.catalog_man_error));
        } else {
            final BaseSearchCallback productsCallback = new BaseSearchCallback() {

                @Override
                public void onComplete(GpSearch.ResponseApi response) {
                    ResponseProtocol responseP = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response);
                    onOperationComplete(recipient, this, responseP);
                }

                @Override
                public void onError(int responseCode, String responseMessage, Exception e) {
                    onOperationError(recipient, this, responseCode, responseMessage, e);
                }
            };
            addCallback(productsCallback);
            // The page size is set immediately before findProducts, so every search started here
            // asks for pages of 200 items.
            catalogManager.setDefaultItemsPerPage(DEFAULT_ITEMS_PER_PAGE);
            catalogManager.findProducts(query, filtersToApply, productsCallback);
        }
    }

    /**
     * Both outcomes arrive through the recipient's onOperationComplete, so the recipient must
     * check the status code. Success carries ProductReviews with status OK. Failure carries the
     * message and a status mapped from the response code by getErrorType, and the message is also
     * logged. The request is never passed to addCallback.
     */
    public void fetchProductReviews(long grpid, final CpaApiResponseRecipient callback) {
        ParentProductReviewsRequest request = new ParentProductReviewsRequest(grpid) {
            @Override
            public void onComplete(ProductReviews response) {
                SimpleResponseProtocol payload = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, response);
                callback.onOperationComplete(payload);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {
                ResponseProtocol.StatusCode errType = ResponseProtocol.StatusCode.getErrorType(responseCode);
                callback.onOperationComplete(new SimpleResponseProtocol(errType, responseMessage));
                Log.e(ProductsModuleDataApi.TAG, responseMessage);
            }
        };
        // Nothing is sent until make() is called.
        request.make();
    }

    /**
     * Returns null when the response is null or has no search filter; otherwise it returns
     * whatever getSort returns.
     */
    public SearchFilters.SortRule[] getSortOptions(ProductSearchResponse productSearchResponse) {
        SearchFilters.SortRule[] sortRules = null;
        if (productSearchResponse != null) {
            SearchFilters searchFilters = productSearchResponse.getSearchFilter();
            if (searchFilters != null) {
                sortRules = searchFilters.getSort();
            }
        }
        return sortRules;
    }
}
