/*
 * Requests moments from the SDK's MomentsManager with the amount 100 and starting page 1, and
 * passes the caller's callback through to receive the response.
 */
package com.welsavel.shoecarnival.sections.moments;

import com.welsavel.sdk.moments.MomentsManager;
import com.welsavel.sdk.moments.request.MomentsResponse;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.shoecarnival.base.architecture.CpaModuleApi;

public class MomentsDataApi implements CpaModuleApi {

    /**
     * Not final, so any code can change the paging values used by later fetches.
     */
    public static int FETCH_PARAM_AMOUNT = 100;
    public static int FETCH_PARAM_STARTING_PAGE = 1;

    /**
     * fetches moments.
     * @param callback notified on moments processing complete.
     */
    public static void fetchMoments(SdkRequestCallback<MomentsResponse> callback) {
        //perform fetch
        MomentsManager.getInstance().fetchMoments(FETCH_PARAM_AMOUNT, FETCH_PARAM_STARTING_PAGE,
                callback);
    }
}
