/*
 * Adapts Android WebView callbacks to the delegates stored in the CustomizableWebView's
 * DelegateHolder. Each callback reads its delegate from the holder at call time, so a delegate set
 * or replaced later takes effect on the next event. A missing delegate gives the default outcome:
 * no override, no interception, or nothing done. Page start and finish go first to the load
 * tracker, then to the page-state listener, while error, authentication and SSL events go only to
 * the listener. Request interception walks the interceptor chain in order.
 */
package app.webview2;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.collections.EmptyList;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.core.InterceptorChain;
import app.core.InterceptorGroup;

import kotlin.jvm.functions.Function1;

import app.js.injection.LoadPhase;

import app.interception.RequestInterceptor;

import java.util.List;
import java.util.Objects;

import app.logging.DebugLog;

import app.network.NetworkStatus;

import kotlin.jvm.internal.Intrinsics;

import webstate.DelegateHolder;
import webstate.PageStateListener;

public final class CustomWebViewClient extends WebViewClient {
    /**
     * The web view whose delegate holder every callback consults; fixed at construction.
     */
    public final CustomizableWebView webView;

    public CustomWebViewClient(CustomizableWebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Objects.toString(request.getUrl());
        DebugLog.log();
        DelegateHolder delegates = webView.delegates;
        Function1 handler = (Function1) delegates.shouldOverrideUrl;
        // Returning false lets the WebView load the URL itself; a handler result of true means the
        // handler took over the navigation.
        return handler != null ? ((Boolean) handler.invoke(request)).booleanValue() : false;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        // super runs first, so the base WebViewClient handling comes before tracking and listener
        // notification.
        super.onPageStarted(view, url, favicon);
        "Started loading ".concat(url);
        DebugLog.log();
        DelegateHolder delegates = webView.delegates;
        // The tracker lives in the holder's featureFlags slot; a value of another type there makes
        // this cast throw ClassCastException.
        InjectionTracker loadTracker = (InjectionTracker) delegates.featureFlags;
        if (loadTracker != null) {
            // The tracker learns of the load before the listener does; onPageFinished keeps the
            // same order with the End phase.
            loadTracker.track(url, LoadPhase.Start);
        }
        PageStateListener listener = (PageStateListener) delegates.pageStateListener;
        if (listener != null) {
            listener.onPageStarted(url);
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        super.onPageFinished(view, url);
        "Finished loading ".concat(url);
        DebugLog.log();
        DelegateHolder delegates = webView.delegates;
        InjectionTracker loadTracker = (InjectionTracker) delegates.featureFlags;
        if (loadTracker != null) {
            loadTracker.track(url, LoadPhase.End);
        }
        PageStateListener listener = (PageStateListener) delegates.pageStateListener;
        if (listener != null) {
            listener.onPageFinished(url);
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        DebugLog.log();
        DelegateHolder delegates = webView.delegates;
        // -2 is the host lookup failure code.
        NetworkStatus networkStatus = errorCode == -2 ? NetworkStatus.NO_NETWORK : NetworkStatus.OTHER;
        // The listener receives only this two-way status, not the raw code or the failing URL.
        PageStateListener listener = (PageStateListener) delegates.pageStateListener;
        if (listener != null) {
            listener.onReceivedError(networkStatus);
        }
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // super is not called, so the listener alone decides how to answer the authentication
        // request through handler.
        Intrinsics.checkNotNullParameter(handler, "handler");
        DelegateHolder delegates = webView.delegates;
        PageStateListener listener = (PageStateListener) delegates.pageStateListener;
        if (listener != null) {
            listener.onReceivedHttpAuthRequest(handler, host, realm);
        }
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Intrinsics.checkNotNullParameter(errorResponse, "errorResponse");
        DelegateHolder delegates = webView.delegates;
        PageStateListener listener = (PageStateListener) delegates.pageStateListener;
        if (listener != null) {
            listener.onReceivedHttpError(errorResponse);
        }
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // As with authentication, super is not called, and proceeding or cancelling through
        // handler is left to the listener.
        Intrinsics.checkNotNullParameter(handler, "handler");
        Intrinsics.checkNotNullParameter(error, "error");
        DelegateHolder delegates = webView.delegates;
        PageStateListener listener = (PageStateListener) delegates.pageStateListener;
        if (listener != null) {
            listener.onReceivedSslError(error, handler);
        }
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // WebView calls this method on a background thread, so interceptors run off the main
        // thread.
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(request, "request");
        Objects.toString(request.getUrl());
        DebugLog.log();
        DelegateHolder delegates = webView.delegates;
        InterceptorGroup source = (InterceptorGroup) delegates.interceptors;
        List interceptors;
        // A missing group and a null list both fall back to the empty list, so the loop below does
        // no work.
        if (source == null || (interceptors = ((InterceptorChain) source).interceptors) == null) {
            interceptors = EmptyList.INSTANCE;
        }
        WebResourceResponse response;
        // The first interceptor that returns a response wins.
        for (RequestInterceptor interceptor : (List<RequestInterceptor>) interceptors) {
            response = interceptor.intercept(request);
            if (response != null) {
                return response;
            }
        }
        // Returning null tells the WebView to fetch the resource normally.
        response = null;
        return response;
    }
}
