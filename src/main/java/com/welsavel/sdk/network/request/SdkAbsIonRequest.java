package com.welsavel.sdk.network.request;

import android.content.Context;

import com.welsavel.sdk.network.model.SdkResponse;

/**
 * A Gson request made through Ion, inflating its answer into the given response class.
 */
public abstract class SdkAbsIonRequest<T extends SdkResponse> extends SdkAbsGsonRequest<T> {

    /**
     * Requires a response class, unlike the base class's one-argument constructor.
     */
    public SdkAbsIonRequest(Context context, Class<T> responseClass) {
        super(context, responseClass);
    }
}
