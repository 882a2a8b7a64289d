package com.welsavel.sdk.network.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.sdk.network.model.SdkResponse;
import com.welsavel.sdk.network.net_delegate.SdkIonRequestHttpDelegate;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * A request whose answer Gson inflates into a response class (with the type adapters the request
 * registers in {@link #onConfigureGson}). It goes as a JSON POST of its elements to the SDK's REST
 * URL for its request type, through its HTTP delegate (Ion).
 */
public abstract class SdkAbsGsonRequest<T extends SdkResponse> {
    protected final Context context;
    private final Class<T> responseClass;
    private Gson localGson;
    private SdkIonRequestHttpDelegate<T> requestHttpDelegate;
    protected final JsonObject elements = new JsonObject();

    public SdkAbsGsonRequest(Context context) {
        // Leaves the response class null, and the default delegate is then built with a null
        // class.
        this(context, null);
    }

    public SdkAbsGsonRequest(Context context, Class<T> responseClass) {
        this.context = context;
        this.responseClass = responseClass;
    }

    /**
     * The name of the call on the server.
     */
    public abstract String getRequestType();

    /**
     * Override to register type adapters. It runs once, the first time getLocalGson is called.
     */
    protected void onConfigureGson(GsonBuilder gsonBuilder) {
    }

    /**
     * Built once on first use, so onConfigureGson runs a single time per request. Synchronized, so
     * two threads cannot build two instances.
     */
    public synchronized Gson getLocalGson() {
        if (localGson == null) {
            GsonBuilder builder = new GsonBuilder();
            onConfigureGson(builder);
            localGson = builder.create();
        }
        return localGson;
    }

    /**
     * The application's context, for what a request shows or reads of its own (strings, toasts).
     */
    public Context getApplicationContext() {
        return context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public ConfigManager getConfigManager() {
        return ConfigManager.getInstance();
    }

    public void setRequestHttpDelegate(SdkIonRequestHttpDelegate<T> requestHttpDelegate) {
        this.requestHttpDelegate = requestHttpDelegate;
    }

    /**
     * Built lazily with the request's Gson. A delegate set earlier with setRequestHttpDelegate is
     * used instead.
     */
    public synchronized SdkIonRequestHttpDelegate<T> getRequestHttpDelegate() {
        if (requestHttpDelegate == null) {
            requestHttpDelegate = new SdkIonRequestHttpDelegate<>(context, getLocalGson(),
                    Ion.getDefault(context), getConfigManager(), responseClass);
        }
        return requestHttpDelegate;
    }

    public void addElement(String key, Object value) {
        // A second value under the same key replaces the first.
        elements.add(key, GpRequest.toJson(value));
    }

    public JsonObject getElements() {
        return elements;
    }

    public String getUrl() {
        return getConfigManager().getSdkRestUrl(getRequestType());
    }

    protected GpNetworkResponse send() throws Exception {
        // Blocks until the answer comes. Always a POST, with the elements wrapped by the config
        // into the request body.
        return getRequestHttpDelegate().send("POST", getUrl(),
                getConfigManager().buildRequestBody(getRequestType(), elements));
    }

    public Future<T> make(SdkRequestCallback<T> callback) {
        return make(context, callback);
    }

    public Future<T> make(Context context, final SdkRequestCallback<T> callback) {
        // Runs perform on the SDK's executor and tells the callback on the main thread. The Future
        // yields null on any failure.
        FutureTask<T> task = new FutureTask<>(new Callable<T>() {
            @Override
            public T call() {
                return perform(callback, true);
            }
        });
        WelsavelSdk.execute(task);
        return task;
    }

    /**
     * Sends the request on the calling thread and tells the callback there.
     */
    public void makeAndWait(Context context, SdkRequestCallback<T> callback) {
        perform(callback, false);
    }

    /**
     * Sends the request on the calling thread and returns the inflated answer.
     */
    public T getResponse() throws Exception {
        GpNetworkResponse response = send();
        // Unlike perform, failures are thrown here, and a RuntimeException from inflate passes
        // through.
        if (!response.isSuccessful()) {
            throw new Exception(GpRequest.errorMessage(response));
        }
        return getRequestHttpDelegate().inflate(response);
    }

    /**
     * Exactly one callback method is called per run, and the result is null unless onComplete was
     * called. A null callback only silences delivery.
     */
    private T perform(final SdkRequestCallback<T> callback, boolean onMainThread) {
        GpNetworkResponse response;
        try {
            response = send();
        } catch (final Exception e) {
            WelsavelSdk.getLogger().w(getClass().getSimpleName(), "No answer to " + getRequestType() + ": " + e.getMessage(), e);
            deliver(onMainThread, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onFatalError(e);
                }
            });
            return null;
        }
        // An HTTP error status: the status code and the server's message go to onError.
        if (!response.isSuccessful()) {
            final int code = response.getResponseCode();
            final String message = GpRequest.errorMessage(response);
            deliver(onMainThread, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(code, message);
                }
            });
            return null;
        }
        final T result;
        try {
            result = getRequestHttpDelegate().inflate(response);
        } catch (final RuntimeException e) {
            final int code = response.getResponseCode();
            deliver(onMainThread, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) callback.onError(code, "Could not process response.", e);
                }
            });
            return null;
        }
        deliver(onMainThread, new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onComplete(result);
            }
        });
        return result;
    }

    private static void deliver(boolean onMainThread, Runnable runnable) {
        // Async requests post to the main thread. makeAndWait runs the callback on the caller's
        // thread.
        if (onMainThread) {
            UiThreadUtil.post(runnable);
        } else {
            runnable.run();
        }
    }
}
