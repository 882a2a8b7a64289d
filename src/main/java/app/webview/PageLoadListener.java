/*
 * Turns WebView page events for one web section into state changes and listener calls on its
 * BrowserState. Progress, start and finish update loadState and dispatch to the shared listener
 * list. A page start also switches between the native and web views when native-scheme urls are
 * enabled. Errors and auth requests are passed unchanged to every listener. loadState becomes 2
 * when a web page starts, 3 once progress reaches the configured threshold, and 4 when a
 * native-scheme page starts, or 5 when native urls are disabled.
 */
package app.webview;

import android.net.http.SslError;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;

import com.mivario.mobile.framework.experimental.ExperimentalFlags;

import app.config.ConfigHelpers;
import app.core.NativeViewRepository;
import app.core.UrlListener;
import app.util.AppInfoUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import app.network.NetworkStatus;
import app.logging.DebugLog;
import webstate.PageStateListener;

import java.net.URI;
import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import webclient.BrowserCallback;

public final class PageLoadListener implements PageStateListener {
    public final BaseWebSection browser;

    public PageLoadListener(BaseWebSection browser) {
        this.browser = browser;
    }

    @Override
    public void onProgressChanged(int progress, String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        BaseWebSection browser = this.browser;
        String urlString = browser.webView.getUrl();
        if (urlString != null) {
            BrowserState navigator = browser.navigator;
            navigator.getClass();
            ArrayList onUrlChangedListeners = navigator.listeners;
            AppInfoUtils.dispatch(onUrlChangedListeners, new TraceLambda(urlString, progress));
            BaseWebSection browser22 = navigator.host;
            browser22.getClass();
            BrowserState navigator22 = browser22.navigator;
            navigator22.getClass();
            // Once progress reaches maxPercentageTransitionLoaderShown, the loader is hidden if
            // loaders are shown at all. For example, with a threshold of 80, progress 79 keeps the
            // loader and 80 hides it.
            if (navigator22.config.maxPercentageTransitionLoaderShown <= progress) {
                if (navigator.config.shouldShowTransitionLoader) {
                    browser22.hideProgress();
                }
                // Checking for state 2 makes this dispatch happen once per page. The first
                // progress at or above the threshold moves the state to 3, and later updates skip
                // the block.
                if (navigator.loadState == 2) {
                    ArrayList onRequestApiInterceptors = navigator.listeners;
                    AppInfoUtils.dispatch(onRequestApiInterceptors, new UrlLambda(urlString, 3));
                    navigator.loadState = 3;
                }
            }
        }
    }

    @Override
    public void onPageStarted(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String message = "Starting url " + url;
        DebugLog.log();
        BaseWebSection browser = this.browser;
        BrowserState navigator = browser.navigator;
        navigator.getClass();
        URI uri = AppInfoUtils.toUriOrNull(url);
        // Only an exact "native" scheme counts. A url that fails to parse gives a null URI and is
        // treated as a web page.
        boolean isNative = Intrinsics.areEqual(uri != null ? uri.getScheme() : null, "native");
        ArrayList urlInterceptors = navigator.listeners;
        BaseWebSection owner = navigator.host;
        if (isNative) {
            navigator.loadState = 4;
            owner.getClass();
            if (ExperimentalFlags.Companion.get().getSupportNativeSchemaUrls()) {
                owner.navbar.onNativePage();
                NativeViewRepository nativeViewRepository = (NativeViewRepository) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(NativeViewRepository.class), null, null);
                for (UrlListener listener : (ArrayList<UrlListener>) nativeViewRepository.views) {
                    listener.onUrlChanged(url);
                }
                // With native urls enabled a native url that no registered view can be told about
                // ends in this exception.
                if (((ArrayList<UrlListener>) nativeViewRepository.views).isEmpty()) {
                    throw new UnsupportedOperationException(ConfigHelpers.concat3("Native URL ", url, " was not found"));
                }
            } else {
                // Without native url support, the native url goes to listeners in mode 5, and
                // history is not cleared on the next finish.
                AppInfoUtils.dispatch(urlInterceptors, new UrlLambda(url, 5));
                navigator.loadState = 5;
                navigator.clearHistoryOnFinish = false;
            }
        } else {
            // A web start sets state 2. With native url support, it also hides the native
            // container and clears the native view before the navbar switches to web mode.
            navigator.loadState = 2;
            owner.getClass();
            if (ExperimentalFlags.Companion.get().getSupportNativeSchemaUrls()) {
                LoginController loginController = owner.bridge;
                owner.nativeViewContainer.setVisibility(View.GONE);
                loginController.showNativeView(null);
                owner.navbar.onWebPage();
            }
        }
        // Every start that gets this far, native or web, is also dispatched in mode 4 and stops
        // any pull-to-refresh spinner.
        AppInfoUtils.dispatch(urlInterceptors, new UrlLambda(url, 4));
        browser.refreshLayout.setRefreshing(false);
    }

    @Override
    public void onPageFinished(String url) {
        Intrinsics.checkNotNullParameter(url, "url");
        String str = "Finishing url " + url;
        DebugLog.log();
        BrowserState navigator = this.browser.navigator;
        navigator.getClass();
        BaseWebSection browser = navigator.host;
        // History is cleared only if the flag was set. The flag is reset after every finish, so
        // one request to clear affects only one finished page.
        if (navigator.clearHistoryOnFinish) {
            browser.webView.clearHistory();
        }
        navigator.clearHistoryOnFinish = false;
        ArrayList onPageFinishedListeners = navigator.listeners;
        AppInfoUtils.dispatch(onPageFinishedListeners, new UrlLambda(url, 2));
    }

    @Override
    public void onReceivedSslError(SslError sslError, SslErrorHandler sslErrorHandler) {
        Intrinsics.checkNotNullParameter(sslError, "error");
        Intrinsics.checkNotNullParameter(sslErrorHandler, "handler");
        BrowserState navigator = this.browser.navigator;
        navigator.getClass();
        ArrayList onSslErrorListeners = navigator.listeners;
        // Each listener receives the same error and handler objects, in list order.
        AppInfoUtils.dispatch(onSslErrorListeners, (Function1<BrowserCallback, Unit>) it -> {
            it.onReceivedSslError(sslError, sslErrorHandler);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onReceivedHttpError(WebResourceResponse webResourceResponse) {
        Intrinsics.checkNotNullParameter(webResourceResponse, "errorResponse");
        BrowserState navigator = this.browser.navigator;
        navigator.getClass();
        ArrayList onHttpErrorListeners = navigator.listeners;
        // HTTP errors and network errors go through WebLambda kinds 0 and 1, which call the
        // matching BrowserCallback method.
        AppInfoUtils.dispatch(onHttpErrorListeners, new WebLambda(0, webResourceResponse));
    }

    @Override
    public void onReceivedHttpAuthRequest(HttpAuthHandler httpAuthHandler, String str, String str2) {
        Intrinsics.checkNotNullParameter(httpAuthHandler, "handler");
        BrowserState navigator = this.browser.navigator;
        navigator.getClass();
        ArrayList onHttpAuthRequestListeners = navigator.listeners;
        AppInfoUtils.dispatch(onHttpAuthRequestListeners, (Function1<BrowserCallback, Unit>) it -> {
            it.onReceivedHttpAuthRequest(httpAuthHandler, str, str2);
            return Unit.INSTANCE;
        });
    }

    @Override
    public void onReceivedError(NetworkStatus networkStatus) {
        BrowserState navigator = this.browser.navigator;
        navigator.getClass();
        ArrayList onErrorResponseListeners = navigator.listeners;
        AppInfoUtils.dispatch(onErrorResponseListeners, new WebLambda(1, networkStatus));
    }
}
