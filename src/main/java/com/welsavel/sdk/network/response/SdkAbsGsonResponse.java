package com.welsavel.sdk.network.response;

import com.welsavel.sdk.network.model.SdkResponse;

import java.util.List;
import java.util.Map;

/**
 * Base of the responses Gson inflates; the hooks do nothing unless a response needs them.
 */
public abstract class SdkAbsGsonResponse implements SdkResponse {

    @Override
    public void onInflationComplete() {
    }

    /**
     * Override to read headers. Inflation calls it before any cookie hook and before
     * onInflationComplete.
     */
    @Override
    public void onProcessResponseHeaders(Map<String, List<String>> headers) {
    }

    @Override
    public void onHandleIncomingCookie(String cookieHeader) {
    }
}
