/*
 * Base callback that funnels the two-argument error and fatal-error events into the three-argument
 * onError, so subclasses handle every error through one method.
 */
package com.welsavel.shoecarnival.utils.network;

import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;

/**
 * Facade callback to implement only necessary methods
 */
public abstract class RequestCallbackFacade<R extends SdkResponse> implements SdkRequestCallback<R> {

    @Override
    public void onError(int errorCode, String message) {
        onError(errorCode, message, null);
    }

    @Override
    public void onFatalError(Exception e) {
        onError(-1, "", null);
    }

}
