package com.welsavel.sdk.network;

import com.google.gson.JsonObject;

/**
 * Keeps the response's JSON object in {@link #jsonResp}; subclasses build their result from it.
 */
public abstract class BaseCallback<T> implements GpCallbackApi<T> {
    protected JsonObject jsonResp;

    @Override
    public JsonObject getJsonResponse() {
        return jsonResp;
    }

    @Override
    public T processAndSerializeResponse(GpNetworkResponse response) {
        // Kept per call, so the latest response wins. A null response clears it. The result is
        // always null here; subclasses supply the real one.
        jsonResp = response != null ? response.getResponseObject() : null;
        return null;
    }
}
