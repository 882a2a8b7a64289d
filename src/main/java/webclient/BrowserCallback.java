package webclient;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import app.network.NetworkStatus;

/**
 * A listener of one web section's page events (the section navigator's listeners); each event
 * does nothing unless a subclass overrides it.
 */
public abstract class BrowserCallback {
    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    public void onUrlChanged(String url) {
    }

    /**
     * progress is the WebView's load percentage, from 0 to 100.
     */
    public void onProgressChanged(int progress, String url) {
    }

    public void onHttpError(WebResourceResponse errorResponse) {
    }

    public void onErrorResponse(NetworkStatus networkStatus) {
    }

    /**
     * An override decides the load by calling handler.proceed() or handler.cancel().
     */
    public void onReceivedSslError(SslError error, SslErrorHandler handler) {
    }

    /**
     * An override answers the request through handler.
     */
    public void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
    }
}
