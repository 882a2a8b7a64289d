package com.welsavel.sdk.utility.legacy;

import android.content.Context;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.GpCallbackApi;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.sdk.network.request.SdkAbsGsonRequest;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * A request of the older form (a response class and an SdkRequestCallback) that can also be made
 * with a {@link GpCallbackApi}, which then builds the result from the answer itself.
 */
public abstract class LegacyRequestAdapter<T extends SdkResponse> extends SdkAbsGsonRequest<T> {
    private final WelsavelSdk sdk;
    private String requestType;

    public LegacyRequestAdapter(WelsavelSdk sdk, Class<T> responseClass) {
        this(sdk, null, responseClass);
    }

    public LegacyRequestAdapter(WelsavelSdk sdk, String requestType, Class<T> responseClass) {
        super(sdk.getContext(), responseClass);
        this.sdk = sdk;
        this.requestType = requestType;
    }

    public WelsavelSdk getSdk() {
        return sdk;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public String getRequestType() {
        return requestType;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public Future<T> make(GpCallbackApi<T> callback) {
        GpRequest<T> request = new GpRequest<>(sdk, getRequestType(), callback);
        for (Map.Entry<String, com.google.gson.JsonElement> element : elements.entrySet()) {
            request.addElement(element.getKey(), element.getValue());
        }
        return request.make();
    }
}
