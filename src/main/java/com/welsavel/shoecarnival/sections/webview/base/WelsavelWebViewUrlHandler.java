/*
 * Callbacks a web view client fires for page load start and stop, each intercepted request, and
 * the three recognized callback URLs.
 */
package com.welsavel.shoecarnival.sections.webview.base;

import android.view.ViewGroup;
import android.webkit.WebView;

public interface WelsavelWebViewUrlHandler {

    void onPageLoadStart(ViewGroup activity, String url);

    void onUrlIntercepted(WebView view, String url);

    void onPageLoadStop(ViewGroup activity, String url);

    void onSetCookieReceived(String url);

    void onDataStreamReceived(String url);

    void onDeepLinkReceived(WebView webView, String url);

}
