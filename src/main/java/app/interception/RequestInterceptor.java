package app.interception;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

/**
 * Answers a web view request itself, or returns null to let the web view load it.
 */
public interface RequestInterceptor {
    /**
     * A non-null answer replaces the web view's own loading of the request.
     */
    WebResourceResponse intercept(WebResourceRequest request);
}
