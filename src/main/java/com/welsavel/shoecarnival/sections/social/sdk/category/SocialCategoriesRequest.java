/*
 * Builds the "social_categories" request and a callback base whose subclasses receive the parsed
 * SocialCategoriesResponse. The constructor attaches the caller's callback and fixes the request
 * type. Callback registers each instance as its own observer and reports the response class as its
 * type.
 */
package com.welsavel.shoecarnival.sections.social.sdk.category;

import android.content.Context;

import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.shoecarnival.base.network.CpaRequestCallback;

import java.lang.reflect.Type;

public class SocialCategoriesRequest extends GpRequest {

    public static final String REQUEST_TYPE = "social_categories";

    public SocialCategoriesRequest(Context context, GpCallbackApi callback) {
        super(context);

        setGpCallback(callback);
        setRequestType(REQUEST_TYPE);
    }

    public static abstract class Callback extends CpaRequestCallback<SocialCategoriesResponse> implements CpaRequestCallback.Observer<SocialCategoriesResponse> {

        public Callback() {
            setObserver(this);
        }

        @Override
        public Type getType() {
            return SocialCategoriesResponse.class;
        }
    }
}
