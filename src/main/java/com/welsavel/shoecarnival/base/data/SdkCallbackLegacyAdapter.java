/*
 * Subclasses receive every failure in the three-argument onError: a fatal error arrives as code 0
 * with message "Fatal Error" and its exception, and a plain error arrives with a null exception.
 */
package com.welsavel.shoecarnival.base.data;

import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;

//routes onFatalError and the two-argument onError to the three-argument onError
public abstract class SdkCallbackLegacyAdapter<T extends SdkResponse> extends BaseCallback<T> implements SdkRequestCallback<T> {

    @Override
    public void onFatalError(Exception ex) {
        onError(0, "Fatal Error", ex);
    }

    @Override
    public void onError(int responseCode, String responseMessage) {
        onError(responseCode, responseMessage, null);
    }
}
