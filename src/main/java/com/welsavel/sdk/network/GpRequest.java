package com.welsavel.sdk.network;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.network.net_delegate.SdkIonRequestHttpDelegate;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * One request to the commerce server, named by its request type. Its elements go as a JSON body
 * (POST, the default) or its query parameters on the URL (GET) to the SDK's REST URL for that
 * type, with the SDK's info packet. The callback builds the result on the request's thread and
 * hears it, or the error, on the main thread.
 */
public class GpRequest<T> {
    private static final Gson GSON = new Gson();

    public enum MethodType {
        GET, POST, PUT, DELETE
    }

    private final WelsavelSdk sdk;
    private String requestType;
    private GpCallbackApi<T> gpCallback;
    private final JsonObject elements = new JsonObject();
    private final Map<String, String> queryParameters = new LinkedHashMap<>();
    /**
     * POST unless set otherwise.
     */
    private MethodType methodType = MethodType.POST;
    private String url;

    public GpRequest(Context context) {
        this(context, null);
    }

    public GpRequest(Context context, String requestType) {
        // The context is not kept. The SDK is whichever default instance exists at construction.
        this(WelsavelSdk.getDefaultInstance(), requestType, null);
    }

    public GpRequest(WelsavelSdk sdk, String requestType) {
        this(sdk, requestType, null);
    }

    public GpRequest(WelsavelSdk sdk, String requestType, GpCallbackApi<T> callback) {
        this.sdk = sdk;
        this.requestType = requestType;
        this.gpCallback = callback;
    }

    public WelsavelSdk getSdk() {
        return sdk;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setGpCallback(GpCallbackApi<T> callback) {
        this.gpCallback = callback;
    }

    /**
     * Adds a body element; any value goes as its JSON form (a JsonElement as it is).
     */
    public void addElement(String key, Object value) {
        // A null value is stored as JSON null, so the key is sent, unlike a key never added.
        // Adding a key again replaces its value.
        elements.add(key, toJson(value));
    }

    public JsonObject getElements() {
        return elements;
    }

    public void addQueryParameter(String key, String value) {
        queryParameters.put(key, value);
    }

    public void setMethodType(MethodType methodType) {
        this.methodType = methodType;
    }

    public void setHttpMethodType(String method) {
        // Locale.US keeps "get" turning into "GET" in every locale. A name outside MethodType,
        // such as "patch", throws IllegalArgumentException.
        this.methodType = MethodType.valueOf(method.toUpperCase(Locale.US));
    }

    /**
     * Sends the request to this URL as it is, instead of the SDK's REST URL for its type.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        // Query parameters are appended to either URL.
        String base = url != null ? url : sdk.getConfigManager().getSdkRestUrl(requestType);
        if (queryParameters.isEmpty()) {
            return base;
        }
        // Values are percent-encoded, and a query already in the base is kept: a base ending in
        // "?a=1" plus b=2 gives "?a=1&b=2".
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> parameter : queryParameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder.build().toString();
    }

    public Future<T> make() {
        return make(gpCallback);
    }

    public Future<T> make(final GpCallbackApi<T> callback) {
        FutureTask<T> task = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() {
                return perform(callback);
            }
        });
        // Runs on the SDK's executor. The Future gives the result, or null after any failure;
        // errors only reach the callback and are never thrown from get().
        WelsavelSdk.execute(task);
        return task;
    }

    /**
     * Sends the request to the URL set with {@link #setUrl} as it is: no info packet and no
     * request type, for services outside the commerce server.
     */
    public Future<T> makeGeneric() {
        // send() leaves out the info packet and request type only when a URL is set. Without
        // setUrl this goes like make().
        return make(gpCallback);
    }

    /**
     * Sends the request on the calling thread and returns the callback's result.
     */
    public T getResponse() throws Exception {
        // Nothing goes to the main thread here, and onComplete and onError are never called.
        // Failures are thrown instead.
        GpNetworkResponse response = send();
        if (!response.isSuccessful()) {
            throw new Exception(errorMessage(response));
        }
        return gpCallback != null ? gpCallback.processAndSerializeResponse(response) : null;
    }

    protected GpNetworkResponse send() throws Exception {
        JsonObject body = null;
        // A GET sends no body, so its elements are not sent; only query parameters reach the
        // server.
        if (methodType != MethodType.GET) {
            // With a set URL the elements go as they are. Otherwise ConfigManager wraps them with
            // the request type and info packet.
            body = url != null ? elements : sdk.getConfigManager().buildRequestBody(requestType, elements);
        }
        return SdkIonRequestHttpDelegate.send(Ion.getDefault(sdk.getContext()), sdk.getContext(),
                methodType.name(), getUrl(), body);
    }

    private T perform(final GpCallbackApi<T> callback) {
        final GpNetworkResponse response;
        try {
            // When no answer arrives, the callback hears code 0 with the exception.
            response = send();
        } catch (final Exception e) {
            WelsavelSdk.getLogger().w("GpRequest", "No answer to " + requestType + ": " + e.getMessage(), e);
            if (callback != null) {
                UiThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(0, e.getMessage(), e);
                    }
                });
            }
            return null;
        }
        // Without a callback the request is still sent; only the result is null.
        if (callback == null) {
            return null;
        }
        if (!response.isSuccessful()) {
            // Read here, so parsing the body stays off the main thread.
            final String message = errorMessage(response);
            UiThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(response.getResponseCode(), message, null);
                }
            });
            return null;
        }
        final T result;
        try {
            // Built on this thread. If it throws, onError gets the answer's status code, which is
            // a 2xx.
            result = callback.processAndSerializeResponse(response);
        } catch (final RuntimeException e) {
            WelsavelSdk.getLogger().e("GpRequest", "Could not process the answer to " + requestType, e);
            UiThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(response.getResponseCode(), "Could not process response.", e);
                }
            });
            return null;
        }
        // onComplete gets the same object the Future returns.
        UiThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(result);
            }
        });
        return result;
    }

    /**
     * The server's message for a failed request: the body's "message", else its first error's
     * message, else the HTTP status line.
     */
    public static String errorMessage(GpNetworkResponse response) {
        // For example, {"errors":[{"message":"x"}]} gives "x". A "message" that is an object or
        // array is skipped. The status line is the fallback and may be null.
        JsonObject body = response.getResponseObject();
        if (body != null) {
            if (body.has("message") && body.get("message").isJsonPrimitive()) {
                // A number message such as 404 comes back as "404".
                return body.get("message").getAsString();
            }
            if (body.has("errors") && body.get("errors").isJsonArray() && body.getAsJsonArray("errors").size() > 0
                    && body.getAsJsonArray("errors").get(0).isJsonObject()
                    && body.getAsJsonArray("errors").get(0).getAsJsonObject().has("message")) {
                return body.getAsJsonArray("errors").get(0).getAsJsonObject().get("message").getAsString();
            }
        }
        return response.getResponseMessage();
    }

    public static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        // Returned as it is, not copied, so later changes to it show in the body.
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }
}
