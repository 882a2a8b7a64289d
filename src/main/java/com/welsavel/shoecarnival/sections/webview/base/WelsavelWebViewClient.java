/*
 * Routes WebView events to a WelsavelWebViewUrlHandler. Page start and finish, each resource
 * request, and three kinds of callback URL are forwarded to the handler. Every other navigation is
 * loaded inside the same WebView. HTTP auth challenges are answered with the user and password
 * given to the constructor.
 */
package com.welsavel.shoecarnival.sections.webview.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Base {@link android.webkit.WebViewClient} extension to hook up callback methods.
 *
 */
public class WelsavelWebViewClient extends WebViewClient implements WelsavelWebViewCallbackAware {

    protected Activity activity;

    protected String gpsUrlScheme;

    protected WelsavelWebViewUrlHandler welsavelWebViewUrlHandler;

    protected String basicAuthUser;

    protected String basicAuthPass;

    public WelsavelWebViewClient(Activity activity, WelsavelWebViewUrlHandler welsavelWebViewUrlHandler, int ctid, String user, String pass) {
        super();
        this.welsavelWebViewUrlHandler = welsavelWebViewUrlHandler;
        this.activity = activity;
        this.basicAuthUser=user;
        this.basicAuthPass=pass;
        // The scheme is "gps" followed by the id, so a ctid of 12 gives "gps12".
        this.gpsUrlScheme = PROTOCOL_GPS + String.valueOf(ctid);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        welsavelWebViewUrlHandler.onPageLoadStart(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        welsavelWebViewUrlHandler.onPageLoadStop(view, url);
    }

    /**
     * It always returns true so the WebView never navigates on its own. Callback URLs are consumed
     * by the handler, and all other URLs are loaded again explicitly.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (isCallbackUrl(url, gpsUrlScheme, CALLBACK_SETCOOKIE)) {
            // Handle gps://set_cookie callback
            welsavelWebViewUrlHandler.onSetCookieReceived(url);

        } else if (isCallbackUrl(url, gpsUrlScheme, CALLBACK_DATASTREAM)) {
            // Handle gps://datastream callback
            welsavelWebViewUrlHandler.onDataStreamReceived(url);

        } else if (isCallbackUrl(url, null, CALLBACK_DEEPLINK)) {
            // Handle ://banner deep link callback
            welsavelWebViewUrlHandler.onDeepLinkReceived(webView, url);

        } else {
            // Load the contents of a link into the webview
            webView.loadUrl(url);

        }
        return true;
    }

    private static boolean isCallbackUrl(String url, String scheme, String callback) {
        if (url == null) {
            return false;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd <= 0 || (scheme != null && !url.substring(0, schemeEnd).equalsIgnoreCase(scheme))) {
            return false;
        }
        if (!url.startsWith(callback, schemeEnd)) {
            return false;
        }
        int end = schemeEnd + callback.length();
        return end == url.length() || "?/#".indexOf(url.charAt(end)) >= 0;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // Supplies the same stored credentials to every auth challenge, whatever the host or
        // realm.
        handler.proceed(basicAuthUser, basicAuthPass);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
        welsavelWebViewUrlHandler.onUrlIntercepted(view, url);
        // Returning null lets the WebView load the resource normally; the handler only observes
        // the request.
        return null;
    }
}
