package com.welsavel.sdk.network;

import com.google.gson.JsonObject;

/**
 * Callback of a {@link GpRequest}: it turns the network response into its result (on the
 * request's thread), then hears the result or the error on the main thread.
 */
public interface GpCallbackApi<T> {
    JsonObject getJsonResponse();

    /**
     * Runs on the request's thread. A RuntimeException thrown here reaches onError instead of
     * onComplete.
     */
    T processAndSerializeResponse(GpNetworkResponse response);

    void onComplete(T response);

    /**
     * The code is 0 when no answer came, and e is null for an answer with a failing status.
     */
    void onError(int code, String message, Exception e);
}
