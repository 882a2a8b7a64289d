package webstate;

import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import app.network.NetworkStatus;

/**
 * Page events of one CustomizableWebView, as its web clients report them; an event that a
 * listener doesn't override does nothing.
 */
public interface PageStateListener {
    default void onPageStarted(String url) {
    }

    default void onPageFinished(String url) {
    }

    /**
     * CustomWebChromeClient calls this only when the page has a non-null URL.
     */
    default void onProgressChanged(int progress, String url) {
    }

    default void onReceivedError(NetworkStatus networkStatus) {
    }

    default void onReceivedHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
    }

    default void onReceivedHttpError(WebResourceResponse errorResponse) {
    }

    /**
     * An override should answer handler with proceed or cancel; this default leaves it unanswered.
     */
    default void onReceivedSslError(SslError error, SslErrorHandler handler) {
    }
}
