package com.welsavel.sdk.network.model;

import java.util.List;
import java.util.Map;

/**
 * A response object the SDK inflates from a request's body; it is then told the response's
 * headers, its cookies, and that inflation is complete, in that order.
 */
public interface SdkResponse {
    void onInflationComplete();

    void onProcessResponseHeaders(Map<String, List<String>> headers);

    /**
     * Called once for each Set-Cookie value, so an answer with several cookies calls it several
     * times.
     */
    void onHandleIncomingCookie(String cookieHeader);
}
