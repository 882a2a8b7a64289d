/*
 * Builds the "social_feed" request for a chosen list of social categories, and a callback base
 * that receives the parsed SocialFeedResponse. Categories from SocialCategoriesResponse can be
 * passed straight in and are attached under the "feeds" parameter. Callback subclasses get results
 * through the Observer methods, because the constructor registers each instance as its own
 * observer.
 */
package com.welsavel.shoecarnival.sections.social.sdk.feed;

import android.content.Context;

import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.shoecarnival.base.network.CpaRequestCallback;
import com.welsavel.shoecarnival.sections.social.sdk.category.SocialCategory;

import java.lang.reflect.Type;
import java.util.List;

public class SocialFeedRequest extends GpRequest {

    public static final String REQUEST_TYPE = "social_feed";
    public static final String PARAM_FEEDS = "feeds";

    public SocialFeedRequest(Context context, List<SocialCategory> feedsToRequest, GpCallbackApi callback) {
        super(context);

        setRequestType(REQUEST_TYPE);
        addElement(PARAM_FEEDS, (List) feedsToRequest);
        setGpCallback(callback);
    }

    public static abstract class Callback extends CpaRequestCallback<SocialFeedResponse> implements CpaRequestCallback.Observer<SocialFeedResponse> {

        public Callback() {
            setObserver(this);
        }

        @Override
        public Type getType() {
            return SocialFeedResponse.class;
        }
    }
}
