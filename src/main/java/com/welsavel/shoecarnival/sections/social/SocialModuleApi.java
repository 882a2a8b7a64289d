/*
 * Runs the two social network requests, for categories and for feeds, and turns their results into
 * ResponseProtocol objects for a CpaApiResponseRecipient. Each fetch builds a callback, creates
 * the request with it, adds the callback to the callbacks list and then calls make() to enqueue
 * the request. On success the recipient gets a SimpleResponseProtocol with status OK that wraps
 * the response's list. On failure it gets the failure protocol unchanged and the error is logged.
 */
package com.welsavel.shoecarnival.sections.social;

import android.content.Context;
import android.util.Log;

import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.base.network.CpaRequestCallback;
import com.welsavel.shoecarnival.sections.social.sdk.category.SocialCategoriesRequest;
import com.welsavel.shoecarnival.sections.social.sdk.category.SocialCategoriesResponse;
import com.welsavel.shoecarnival.sections.social.sdk.category.SocialCategory;
import com.welsavel.shoecarnival.sections.social.sdk.feed.SocialFeedRequest;
import com.welsavel.shoecarnival.sections.social.sdk.feed.SocialFeedResponse;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.ArrayList;
import java.util.List;

public class SocialModuleApi implements CpaModuleApi {
    protected static final String TAG = SocialModuleApi.class.getSimpleName();
    //region member variables
    protected Context context;
    /**
     * Holds each callback the fetch methods create; nothing in this class removes entries, so they
     * stay referenced as long as this object.
     */
    protected ArrayList<GpCallbackApi<GpNetworkResponse>> callbacks = new ArrayList<>();
    //endregion

    //region constructor
    public SocialModuleApi(Context context) {
        this.context = context;
    }
    //endregion

    //region api
    public void fetchSocialCategories(final CpaApiResponseRecipient recipient) {
        //build the request
        final CpaRequestCallback callback = new SocialCategoriesRequest.Callback() {
            @Override
            public void onPass(SocialCategoriesResponse response) {
                SimpleResponseProtocol successPayload =
                        new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK
                                , response.getSocialCategories());
                // Success and failure reach the same recipient method, so the recipient tells them
                // apart by the protocol's status code.
                recipient.onOperationComplete(successPayload);
            }

            @Override
            public void onFail(ResponseProtocol protocol) {
                recipient.onOperationComplete(protocol);
                // Logged only after the recipient has been told.
                logError(protocol);
            }
        };
        GpRequest request = new SocialCategoriesRequest(context, callback);
        callbacks.add(callback);

        //enqueue the request for execution
        request.make();
    }

    public void fetchSocialFeeds(final CpaApiResponseRecipient recipient, final List<SocialCategory> selectedCategories) {
        final CpaRequestCallback callback = new SocialFeedRequest.Callback() {
            @Override
            public void onPass(SocialFeedResponse response) {
                SimpleResponseProtocol successPayload =
                        new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK
                                , response.getFeed());
                recipient.onOperationComplete(successPayload);
            }

            @Override
            public void onFail(ResponseProtocol protocol) {
                recipient.onOperationComplete(protocol);
                logError(protocol);
            }
        };
        GpRequest request = new SocialFeedRequest(context, selectedCategories, callback);
        // Unlike the category fetch, the callback is also set on the request through
        // setGpCallback, besides being passed to the constructor.
        request.setGpCallback(callback);

        callbacks.add(callback);
        request.make(); //enqueue the request for execution
    }
    //endregion

    //region helper
    protected void logError(ResponseProtocol protocol) {
            // Logs as "(code): message"; a code of 500 gives "(500): " followed by the message.
            // The tag is the canonical class name, not TAG.
            Log.e(SocialModuleApi.class.getCanonicalName(),
                    String.format("(%d): %s", protocol.getCode().getCode(), protocol.getMessage()));
        }

    /**
     * Forwards the keys unchanged to Metrics.trackSection.
     */
    protected void track(String... keys) {
        Metrics.trackSection(keys);
    }
    //endregion
}
