package com.welsavel.sdk.network.net_delegate;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.koushikdutta.ion.builder.Builders;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.model.SdkResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Makes the SDK's HTTP requests with Ion and inflates their bodies with Gson into the response
 * class.
 */
public class SdkIonRequestHttpDelegate<T> {
    /**
     * Applies to every request sent through send; 30000 ms is 30 seconds.
     */
    private static final int TIMEOUT_MS = 30000;

    private final Context context;
    private final Gson gson;
    private final Ion ion;
    private final ConfigManager configManager;
    private final Class<? super T> responseClass;

    public SdkIonRequestHttpDelegate(Context context, Gson gson, Ion ion, ConfigManager configManager, Class<? super T> responseClass) {
        // Keeps the application context when there is one, so the delegate does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.gson = gson;
        this.ion = ion;
        this.configManager = configManager;
        this.responseClass = responseClass;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    /**
     * Sends the request and waits for its answer; a body, when given, goes as JSON. Throws when no
     * answer came.
     */
    public GpNetworkResponse send(String method, String url, JsonObject body) throws Exception {
        return send(ion, context, method, url, body);
    }

    public static GpNetworkResponse send(Ion ion, Context context, String method, String url, JsonObject body) throws Exception {
        Builders.Any.B request = ion.build(context).load(method, url);
        request.setTimeout(TIMEOUT_MS);
        // get() blocks the calling thread until the answer comes or the timeout ends.
        Response<byte[]> response = (body != null ? request.setJsonObjectBody(body) : request)
                .asByteArray().withResponse().get();
        HeadersResponse headers = response.getHeaders();
        // No headers means no HTTP answer at all, such as a timeout or a failed connection. Ion's
        // own exception is rethrown when it gave one.
        if (headers == null) {
            Exception e = response.getException();
            throw e != null ? e : new IOException("No response from " + url);
        }
        Map<String, List<String>> headerMap = headers.getHeaders().getMultiMap();
        // An error status is returned here, not thrown; callers check isSuccessful.
        return new GpNetworkResponse(headers.code(), headers.message(), headerMap, response.getResult());
    }

    /**
     * The body inflated into the response class; an SdkResponse is then told the headers, the
     * cookies and that it is complete.
     */
    @SuppressWarnings("unchecked")
    public T inflate(GpNetworkResponse response) {
        // Gson gives null for an empty body. The hooks below are then skipped and null is
        // returned.
        T result = (T) gson.fromJson(response.getResponseString(), responseClass);
        if (result instanceof SdkResponse) {
            SdkResponse sdkResponse = (SdkResponse) result;
            sdkResponse.onProcessResponseHeaders(response.getHeaders());
            // Names are matched without case, so the cookies arrive however the server spelled the
            // header. Each value of the header is one call.
            for (Map.Entry<String, List<String>> header : response.getHeaders().entrySet()) {
                if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    for (String cookie : header.getValue()) {
                        sdkResponse.onHandleIncomingCookie(cookie);
                    }
                }
            }
            // Last, so the response has seen its headers and cookies before it is told it is
            // complete.
            sdkResponse.onInflationComplete();
        }
        return result;
    }
}
