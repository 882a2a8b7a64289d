package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.interception.RequestInterceptor;

import java.io.ByteArrayInputStream;

// Answers native:// requests with an empty page.
public final class NativeSchemeInterceptor implements RequestInterceptor {

    @Override
    public final WebResourceResponse intercept(WebResourceRequest request) {
        d9.d_2.u(request, "request");
        String url = request.getUrl().toString();
        d9.d_2.t(url, "request.url.toString()");
        // A null return means this interceptor does not answer the URL.
        if (!aa.k_2.O0(url, "native://", false)) {
            return null;
        } else {
            // A fresh stream is created per request, since a response body can be read only once.
            byte[] bytes = "<html><head></head><body></body></html>".getBytes(aa.a_2.a);
            d9.d_2.t(bytes, "this as java.lang.String).getBytes(charset)");
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(bytes));
        }
    }
}
