package com.welsavel.sdk.catalog.search;

import com.google.gson.JsonObject;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.model.SdkResponse;

import java.util.List;
import java.util.Map;

/**
 * Callback of a catalog search: the body is parsed with {@link BaseSearchResponseParser} into a
 * ProductSearchResponse, which is then told the answer's headers (a cached answer sorts its
 * products by distance) and that it is complete.
 */
public abstract class BaseSearchCallback extends BaseCallback<GpSearch.ResponseApi> {

    /**
     * Set by the constructors; it is protected and not final, so a subclass can put another parser
     * in its place.
     */
    protected GpSearch.ResponseParser<GpSearch.ResponseApi> parser;

    public BaseSearchCallback(GpEnvironment env) {
        this.parser = new BaseSearchResponseParser(env);
    }

    /**
     * Uses the environment of the default SDK instance, which must already exist when this runs.
     */
    public BaseSearchCallback() {
        this(WelsavelSdk.getDefaultInstance().getEnvironment());
    }

    @Override
    public GpSearch.ResponseApi processAndSerializeResponse(GpNetworkResponse response) {
        // Fills jsonResp, which is parsed below.
        super.processAndSerializeResponse(response);
        // An answer with no JSON body is parsed as an empty object, so the parser is never handed
        // null.
        JsonObject body = jsonResp != null ? jsonResp : new JsonObject();
        GpSearch.ResponseApi result = parser.parseResponse(body);
        // Only SdkResponse answers get the header and completion calls; any other answer is
        // returned exactly as parsed.
        if (result instanceof SdkResponse) {
            SdkResponse sdkResponse = (SdkResponse) result;
            // Without a response object the answer is told null headers.
            Map<String, List<String>> headers = response != null ? response.getHeaders() : null;
            sdkResponse.onProcessResponseHeaders(headers);
            sdkResponse.onInflationComplete();
        }
        return result;
    }
}
