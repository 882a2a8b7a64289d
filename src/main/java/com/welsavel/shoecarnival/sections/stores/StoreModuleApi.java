/*
 * Finds stores near a coordinate through StoresManager and hands each outcome to a
 * CpaApiResponseRecipient as a ResponseProtocol. fetchStores passes a fixed radius and result cap.
 * Its callback turns a store list into an OK response and turns missing data, an error or a fatal
 * error into an ErrorResponse, logging each error through logError before delivering it. When
 * either coordinate is null, no search starts and the recipient is not called. track forwards
 * section names to Metrics.
 */
package com.welsavel.shoecarnival.sections.stores;

import android.content.Context;
import android.util.Log;

import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.stores.StoresManager;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.sdk.stores.request.StoreSearchResponse;
import com.welsavel.shoecarnival.RequestCallback;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.sections.social.SocialModuleApi;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for the list of Module API actions relating to Stores.
 */

public class StoreModuleApi implements CpaModuleApi {

    /**
     * The largest number of stores asked for in one search, passed as the second argument to
     * findStores.
     */
    private static final int MAX_SEARCH_RESULTS = 50;
    /**
     * The radius passed to findStores on every search.
     */
    private static final double SEARCH_RADIUS = 25.0;
    protected static final String TAG = SocialModuleApi.class.getSimpleName();

    protected ArrayList<GpCallbackApi<GpNetworkResponse>> callbacks = new ArrayList<>();
    protected Context context;

    public StoreModuleApi(Context context) {
        this.context = context;
    }


    /**
     * Request the stores manager to get the list of stores based on the location passed in
     */
    public void fetchStores(final Double searchLatitude, Double searchLongitude, final CpaApiResponseRecipient
            recipient) {

        if (searchLatitude != null && searchLongitude != null) {

            Log.d(TAG, " getStoresList lat/lon : " + searchLatitude + " / " + searchLongitude);

            StoresManager.getInstance().findStores(SEARCH_RADIUS, MAX_SEARCH_RESULTS,
                    searchLatitude, searchLongitude, new RequestCallbackFacade<StoreSearchResponse>() {

                        /**
                         * Sends the list of stores back to the recipient with the StatusCode OK when the
                         * response contains one.
                         */

                        @Override
                        public void onComplete(StoreSearchResponse storesReponse) {
                            // If the response or its store list is null, the recipient gets an
                            // UNKNOWN_ERROR response.
                            if (storesReponse != null) {
                                // A non-null list is sent as OK even when it is empty, so
                                // recipients must handle zero stores.
                                List<Store> temp = storesReponse.getStores();
                                if (temp != null) {
                                    Log.d(TAG, " RequestCallback onComplete response size : " + temp.size());
                                    ResponseProtocol response = new SimpleResponseProtocol(ResponseProtocol
                                            .StatusCode.OK, temp);
                                    recipient.onOperationComplete(response);
                                    // Returning here keeps the success path from also sending the
                                    // UNKNOWN_ERROR response below, so the recipient is called
                                    // once.
                                    return;
                                }
                            }
                            // The message is null here, so the logged line ends in ": null".
                            ResponseProtocol error = new RequestCallback.ErrorResponse(ResponseProtocol.StatusCode
                                    .UNKNOWN_ERROR.getCode(), null);
                            logError(error);
                            recipient.onOperationComplete(error);

                        }

                        @Override
                        public void onError(int responseCode, String responseMessage) {
                            // Network or server errors keep their own code and message unchanged.
                            ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                            logError(response);
                            recipient.onOperationComplete(response);
                        }

                        @Override
                        public void onError(int responseCode, String responseMessage, Exception e) {

                            // Builds the same response as the two-argument form, from the code and
                            // message only.
                            ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                            logError(response);
                            recipient.onOperationComplete(response);
                        }

                        @Override
                        public void onFatalError(Exception ex) {
                            // A fatal exception has no response code, so UNKNOWN_ERROR's code is
                            // paired with the exception's message.
                            ResponseProtocol response = new RequestCallback.ErrorResponse(ResponseProtocol.StatusCode
                                    .UNKNOWN_ERROR.getCode(), ex.getMessage());
                            logError(response);
                            recipient.onOperationComplete(response);
                        }
                    });
        }
    }

    /**
     * Logs at error level under this class's canonical name as "(code): message"; for example,
     * code 500 with "Server error" gives "(500): Server error". The first getCode() gives the
     * status and the second gives its number.
     */
    protected void logError(ResponseProtocol error) {
        Log.e(StoreModuleApi.class.getCanonicalName(),
                String.format("(%d): %s", error.getCode().getCode(), error.getMessage()));
    }

    /**
     * Passes the section names straight to Metrics.trackSection.
     */
    protected void track(String... sections) {
        Metrics.trackSection(sections);

    }

}
