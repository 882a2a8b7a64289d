package com.welsavel.sdk.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One answer of the server: its status, headers and body.
 */
public class GpNetworkResponse {
    private final int responseCode;
    private final String responseMessage;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private JsonElement element;
    private boolean parsed;

    public GpNetworkResponse(int responseCode, String responseMessage, Map<String, List<String>> headers, byte[] body) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        // Headers and body are never null after this, so no getter has to check.
        this.headers = headers != null ? headers : Collections.<String, List<String>>emptyMap();
        this.body = body != null ? body : new byte[0];
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public boolean isSuccessful() {
        // Only 2xx counts; a 3xx that reaches here is a failure.
        return responseCode >= 200 && responseCode < 300;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        // A new stream each call, so the body can be read any number of times.
        return new ByteArrayInputStream(body);
    }

    public String getResponseString() {
        // Always decoded as UTF-8, whatever charset the headers name.
        return new String(body, StandardCharsets.UTF_8);
    }

    /**
     * The body as JSON, or null when it is empty or not JSON.
     */
    public synchronized JsonElement getResponseElement() {
        // Parsed at most once. Synchronized, so two threads never parse the same body twice. A
        // parse failure is remembered as null and not retried.
        if (!parsed) {
            parsed = true;
            try {
                // JsonParser reports bad JSON with a RuntimeException, caught below.
                element = body.length == 0 ? null : JsonParser.parseString(getResponseString());
            } catch (RuntimeException e) {
                element = null;
            }
        }
        return element;
    }

    /**
     * The body as a JSON object, or null when it is no JSON object.
     */
    public JsonObject getResponseObject() {
        JsonElement json = getResponseElement();
        return json != null && json.isJsonObject() ? json.getAsJsonObject() : null;
    }
}
