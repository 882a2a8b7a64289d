package app.css;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import app.auth.LoginLambda;
import app.interception.RequestInterceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers the page's stylesheet requests itself: it loads the stylesheet and appends the rules.
 * Other requests, and stylesheets that fail to load, are left to the web view.
 */
public final class CssInterceptor implements RequestInterceptor {
    public static final OkHttpClient client = new OkHttpClient();
    public final String css;

    public CssInterceptor(String css) {
        this.css = css;
    }

    @Override
    public WebResourceResponse intercept(WebResourceRequest request) {
        // Only stylesheet requests are fetched here; null leaves every other request to the web
        // view.
        if (!(Boolean) LoginLambda.IS_CSS_REQUEST.invoke(request)) {
            return null;
        }
        Request.Builder builder = new Request.Builder().url(request.getUrl().toString());
        // The request's own headers are sent along, so the server sees what the web view would
        // have sent.
        for (Map.Entry<String, String> header : request.getRequestHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // try-with-resources closes the response and its body on every path.
        try (Response response = client.newCall(builder.build()).execute()) {
            if (!response.isSuccessful()) {
                // A failed status falls back to the web view, which then loads the plain
                // stylesheet.
                return null;
            }
            // The section's rules come last, so they win over earlier rules of equal specificity.
            String stylesheet = response.body().string() + "\n" + css;
            return new WebResourceResponse("text/css", "utf-8", new ByteArrayInputStream(stylesheet.getBytes(StandardCharsets.UTF_8)));
        } catch (IOException e) {
            return null;
        }
    }
}
