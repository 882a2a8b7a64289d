package com.welsavel.sdk.network;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

/**
 * A {@link GpCallbackApi} whose result is the answer's JSON read by Gson into the class it is
 * given; the answer's object stays in {@link #jsonResp}.
 */
public abstract class GpCallback<T> extends BaseCallback<T> {
    /**
     * One Gson for all callbacks; Gson instances can be shared across threads.
     */
    private static final Gson GSON = new Gson();

    private final Class<T> resultClass;

    public GpCallback(Class<T> resultClass) {
        this.resultClass = resultClass;
    }

    @Override
    public T processAndSerializeResponse(GpNetworkResponse response) {
        super.processAndSerializeResponse(response);
        JsonElement element = response != null ? response.getResponseElement() : null;
        // An empty or non-JSON body gives a null result, not an error. JSON that does not fit the
        // class throws a JsonSyntaxException, which GpRequest turns into onError.
        return element == null ? null : GSON.fromJson(element, resultClass);
    }
}
