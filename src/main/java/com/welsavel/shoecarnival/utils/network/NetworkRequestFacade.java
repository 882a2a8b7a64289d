/*
 * Wraps the SDK's Gson request so subclasses work with a raw JSON tree instead of a typed response
 * class. The constructor installs an Ion-backed HTTP delegate built with this request's Gson, and
 * onConfigureGson registers an adapter that keeps the whole reply JSON inside a
 * ResponseAndCallback. make and makeAndWait pass an internal callback that turns that holder into
 * T through deserializeJson. The same callback forwards completion, errors, headers, cookies and
 * inflation to the overridable methods of this class.
 */
package com.welsavel.shoecarnival.utils.network;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.sdk.network.net_delegate.SdkIonRequestHttpDelegate;
import com.welsavel.sdk.network.request.SdkAbsGsonRequest;
import com.welsavel.shoecarnival.ClientApp;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public abstract class NetworkRequestFacade<T> extends SdkAbsGsonRequest<NetworkRequestFacade.ResponseAndCallback<T>> {

    protected final String requestType;
    /**
     * Inner callback shared by make and makeAndWait; it holds no state of its own and only relays
     * each event to the enclosing request.
     */
    private final ResponseAndCallback<T> requestCallback = new ResponseAndCallback<T>() {
        @Override
        public void onComplete(ResponseAndCallback<T> callback) {
            // Deserialization runs here, at completion, so a subclass's deserializeJson sees the
            // raw element, which stays null when the adapter got no JSON.
            NetworkRequestFacade.this.onComplete(deserializeJson(callback.jsonResponse));
        }

        @Override
        public void onError(int i, String s, Exception e) {
            NetworkRequestFacade.this.onError(i, s, e);
        }

        @Override
        public void onInflationComplete() {
            NetworkRequestFacade.this.onInflationComplete();
        }

        @Override
        public void onProcessResponseHeaders(Map<String, List<String>> headers) {
            NetworkRequestFacade.this.onProcessResponseHeaders(headers);
        }

        @Override
        public void onHandleIncomingCookie(String cookie) {
            NetworkRequestFacade.this.onHandleIncomingCookie(cookie);
        }
    };

    public NetworkRequestFacade(String requestType) {
        super(ClientApp.getAppContext());

        this.requestType = requestType;

        // Passes ResponseAndCallback.class as the response type, the same class GenericTypeAdapter
        // is registered for in onConfigureGson.
        final SdkIonRequestHttpDelegate<ResponseAndCallback<T>> requestDelegate = new SdkIonRequestHttpDelegate<>(
                ClientApp.getAppContext(),
                getLocalGson(),
                Ion.getDefault(ClientApp.getAppContext()),
                getConfigManager(),
                ResponseAndCallback.class);

        this.setRequestHttpDelegate(requestDelegate);
    }

    @Override
    public String getRequestType() {
        return requestType;
    }

    /**
     * Converts the reply JSON, possibly null, into the result handed to onComplete.
     */
    public abstract T deserializeJson(JsonElement resultObject);

    public abstract void onComplete(T resp);

    public abstract void onError(int i, String s, Exception e);

    public void onInflationComplete() {}

    public void onProcessResponseHeaders(Map<String, List<String>> headers) {}

    public void onHandleIncomingCookie(String cookie) {}

    public Future<ResponseAndCallback<T>> make() {
        return make(this.requestCallback);
    }

    public void makeAndWait() {
        makeAndWait(ClientApp.getAppContext(), this.requestCallback);
    }

    @Override
    protected void onConfigureGson(GsonBuilder gsonBuilder) {
        super.onConfigureGson(gsonBuilder);
        // Makes Gson build ResponseAndCallback through GenericTypeAdapter, which keeps the whole
        // reply tree instead of mapping fields.
        gsonBuilder.registerTypeAdapter(ResponseAndCallback.class, new GenericTypeAdapter());
    }

    /**
     * Serves both as the parsed response, carrying jsonResponse, and as a callback type; its own
     * handlers do nothing except route the two-argument and fatal errors into the three-argument
     * onError.
     */
    static class ResponseAndCallback<P> implements SdkResponse, SdkRequestCallback<ResponseAndCallback<P>> {

        @Override
        public void onComplete(ResponseAndCallback<P> responseAndCallback) {
        }

        @Override
        public void onError(int errorCode, String message, Exception e) {
        }

        @Override
        public void onError(int errorCode, String message) {
            onError(errorCode, message, null);
        }

        @Override
        public void onFatalError(Exception e) {
            // Fatal errors are reported with code -1 and no message.
            onError(-1, null, e);
        }

        @Override
        public void onInflationComplete() {
        }

        @Override
        public void onProcessResponseHeaders(Map<String, List<String>> headers) {
        }

        @Override
        public void onHandleIncomingCookie(String cookieHeader) {
        }

        public JsonElement jsonResponse = null;
    }

    class GenericTypeAdapter implements JsonDeserializer<ResponseAndCallback>, JsonSerializer<ResponseAndCallback> {

        @Override
        public ResponseAndCallback deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A holder is returned even for null input, leaving jsonResponse null.
            ResponseAndCallback<T> response = new ResponseAndCallback<>();

            if (json != null) {
                response.jsonResponse = json;
            }

            return response;
        }

        @Override
        public JsonElement serialize(ResponseAndCallback t, Type typeOfSrc, JsonSerializationContext context) {
            return t != null ? t.jsonResponse : null;
        }
    }
}
