/*
 * Gives native-scheme navigations, which BrowserState lets through to the web view, a local blank
 * HTML response.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.interception.RequestInterceptor;

import java.io.ByteArrayInputStream;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

// Answers native:// requests with an empty page.
public final class NativeSchemeInterceptor implements RequestInterceptor {

    @Override
    public final WebResourceResponse intercept(WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(request, "request");
        String url = request.getUrl().toString();
        Intrinsics.checkNotNullExpressionValue(url, "request.url.toString()");
        if (!StringsKt.startsWith(url, "native://", false)) {
            return null;
        } else {
            // A fresh stream is built for each request because every response consumes its own
            // stream.
            byte[] bytes = "<html><head></head><body></body></html>".getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            return new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream(bytes));
        }
    }
}
