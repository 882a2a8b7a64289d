package com.mivario.mobile.framework.ui.webview;

import callbacks.ControllerRef;
import app.browser.MultiRoleDelegate;

import core.DownloadHandler;
import app.core.InterceptorChain;
import core.InterceptorSource;
import app.core.ListenerPair;

import delegates.CustomViewDelegate;
import delegates.JsDialogDelegate;

import injection.DefaultInjectionTome;
import injection.InjectionTome;
import injection.TrackingMode;

import jsbridge.JsInterface;

import location.LocationDelegate;

import screens.BrowserController;

import utils.AppInfoUtils;

import webclients.CustomWebChromeClient;
import app.webview2.CustomWebViewClient;
import app.webview2.ScriptInjector;
import app.webview2.WebViewDownloadListener;

import webstate.DelegateHolder;
import webstate.PageStateListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mivario.mobile.framework.experimental.ExperimentalFlags;
import com.google.android.gms.internal.measurement.f3_2;

import kotlin.jvm.internal.Intrinsics;

import aa.k_2;

import t9.n_2;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView with preset settings, cookie and download handling, and pluggable delegates stored in a
 * DelegateHolder that the clients read at runtime.
 */
public final class CustomizableWebView extends WebView implements fb.a_2 {
    public final DelegateHolder delegates;
    public JsDialogDelegate jsDialogDelegate;
    public boolean allowPullToRefresh;
    public final ArrayList<JsInterface> jsInterfaces;
    public LocationDelegate locationDelegate;
    public s9.a_2 closeWindowDelegate;
    public final ListenerPair fileDownloadService;

    public CustomizableWebView(final Context context) {
        super(context);
        // The delegate holder's script injector points back at this view, so notifyPageUpdate can
        // read the current URL through it.
        this.delegates = new DelegateHolder(new ScriptInjector(this));
        this.jsInterfaces = new ArrayList<JsInterface>();
        this.jsDialogDelegate = new JsDialogDelegate();
        // The download service is resolved from Koin during construction, so the Koin container
        // must be started before any instance is created.
        this.fileDownloadService = (ListenerPair) this.getKoin().a.d.a(null, n_2.a(ListenerPair.class));
        // Settings are applied before the clients are set, so the clients see the final
        // configuration.
        this.configureSettings();
        this.setWebViewClient(new CustomWebViewClient(this));
        this.setupChromeClient();
        this.setupDownloadListener();
    }

    public CustomizableWebView(final Context context, final AttributeSet set) {
        super(context, set);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(set, "attrs");
        this.delegates = new DelegateHolder(new ScriptInjector(this));
        this.jsInterfaces = new ArrayList<JsInterface>();
        this.jsDialogDelegate = new JsDialogDelegate();
        this.fileDownloadService = (ListenerPair) this.getKoin().a.d.a(null, n_2.a(ListenerPair.class));
        this.configureSettings();
        this.setWebViewClient(new CustomWebViewClient(this));
        this.setupChromeClient();
        this.setupDownloadListener();
    }

    public final void setupChromeClient() {
        this.setWebChromeClient(new CustomWebChromeClient(this));
    }

    public final void setupDownloadListener() {
        this.setDownloadListener(new WebViewDownloadListener(this, 0));
    }

    public final void configureSettings() {
        // Third-party cookies are accepted for this view only, since the call passes this view
        // rather than setting a global default.
        CookieManager.getInstance().setAcceptThirdPartyCookies((WebView)this, true);
        // Multiple windows are enabled here, so page window.open requests reach the chrome client
        // instead of loading in place.
        this.getSettings().setSupportMultipleWindows(true);
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        final String userAgentString = settings.getUserAgentString();
        Intrinsics.checkNotNullExpressionValue(userAgentString, "settings.userAgentString");
        // Drop the WebView marker from the user agent
        settings.setUserAgentString(k_2.I0(userAgentString, "; wv", ""));
        settings.setMediaPlaybackRequiresUserGesture(ExperimentalFlags.Companion.get().getMediaPlaybackRequiresUserGesture());
    }

    public final void setCustomViewDelegate(final CustomViewDelegate customViewDelegate) {
    }

    /**
     * Each call prepends to the current agent string, so repeated calls stack prefixes. For
     * example, "App" on "Mozilla/5.0" gives "App Mozilla/5.0".
     */
    public final void setUserAgentPrefix(final String prefix) {
        Intrinsics.checkNotNullParameter((Object)prefix, "prefix");
        final WebSettings settings = this.getSettings();
        settings.setUserAgentString(prefix + ' ' + settings.getUserAgentString());
    }

    /**
     * Each call appends to the current agent string after a single space, so repeated calls stack
     * suffixes.
     */
    public final void setUserAgentSuffix(final String str) {
        Intrinsics.checkNotNullParameter((Object)str, "suffix");
        final WebSettings settings = this.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + ' ' + str);
    }

    public final void setCustomNewWindowListener(final s9.p_2 newWindowListener) {
        this.delegates.newWindowListener = newWindowListener;
    }

    public final void setCustomCloseWindowDelegate(final s9.a_2 closeWindowDelegate) {
        this.closeWindowDelegate = closeWindowDelegate;
    }

    public final boolean getSupportsOpeningNewWindows() {
        return this.getSettings().supportMultipleWindows();
    }

    public final void setSupportsOpeningNewWindows(final boolean supportMultipleWindows) {
        this.getSettings().setSupportMultipleWindows(supportMultipleWindows);
    }

    public final void setCustomNewWindowCreatedListener(final s9.l_2 listener) {
        this.delegates.newWindowCreatedListener = listener;
    }

    public final List<JsInterface> getJsInterfaces() {
        return (List<JsInterface>)this.jsInterfaces;
    }

    public final void setCustomShouldOverrideUrl(final s9.l_2 shouldOverrideUrl) {
        this.delegates.shouldOverrideUrl = shouldOverrideUrl;
    }

    public final void setJsDialogDelegate(final JsDialogDelegate jsDialogDelegate) {
        Intrinsics.checkNotNullParameter(jsDialogDelegate, "delegate");
        this.jsDialogDelegate = jsDialogDelegate;
    }

    public final void setLocationDelegate(final LocationDelegate locationDelegate) {
        Intrinsics.checkNotNullParameter((Object)locationDelegate, "delegate");
        this.locationDelegate = locationDelegate;
    }

    public final boolean getAllowPullToRefresh() {
        return this.allowPullToRefresh;
    }

    public final void setAllowPullToRefresh(final boolean allowPullToRefresh) {
        this.allowPullToRefresh = allowPullToRefresh;
    }

    /**
     * When no tome has been set, a fresh empty tome is returned each call, so anything added to it
     * is not kept.
     */
    public final InjectionTome getInjectionTome() {
        final InjectionTome injectionTome = (InjectionTome) this.delegates.injectionTome;
        return injectionTome == null ? new DefaultInjectionTome() : injectionTome;
    }

    /**
     * Setting a tome also rebuilds the tracking object tied to it. Any earlier tracking state is
     * replaced.
     */
    public final void setInjectionTome(final InjectionTome injectionTome) {
        Intrinsics.checkNotNullParameter((Object)injectionTome, "tome");
        final DelegateHolder delegates = this.delegates;
        delegates.injectionTome = injectionTome;
        final f3_2 featureFlags = new f3_2(injectionTome);
        featureFlags.q = new MultiRoleDelegate(5, delegates);
        delegates.featureFlags = featureFlags;
    }

    /**
     * When no chain has been set, a new empty chain is returned each call and is not stored.
     */
    public final InterceptorSource getInterceptors() {
        final InterceptorSource interceptors = (InterceptorSource) this.delegates.interceptors;
        return interceptors == null ? new InterceptorChain() : interceptors;
    }

    public final void setInterceptors(final InterceptorSource interceptors) {
        Intrinsics.checkNotNullParameter(interceptors, "interceptorTome");
        this.delegates.interceptors = interceptors;
    }

    public final void setCustomPageStateListener(final PageStateListener pageStateListener) {
        this.delegates.pageStateListener = pageStateListener;
    }

    @Override
    public eb.a_2 getKoin() {
        return AppInfoUtils.getKoin();
    }

    @Override
    public final void onOverScrolled(final int scrollX, final int scrollY, final boolean clampedX, final boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Re-enable pull to refresh once the page is scrolled to its edge
        if (clampedY && this.allowPullToRefresh) {
            final ViewParent parent = this.getParent();
            Intrinsics.checkNotNullExpressionValue((Object)parent, "this.parent");
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout)parent).setEnabled(true);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(final MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
        // Zero is ACTION_DOWN, the start of a new gesture.
        final boolean b = motionEvent != null && motionEvent.getActionMasked() == 0;
        // A new touch disables pull to refresh until the page is over-scrolled again
        if (b) {
            final ViewParent parent = this.getParent();
            Intrinsics.checkNotNullExpressionValue((Object)parent, "this.parent");
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout)parent).setEnabled(false);
            }
        }
        return true;
    }

    /**
     * Download parameters must be non-null. When no controller is bound, only the page-finished
     * notifications run.
     */
    public final void handleDownload(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        final ListenerPair service = this.fileDownloadService;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(contentDisposition, "contentDisposition");
        Intrinsics.checkNotNullParameter(mimetype, "mimetype");
        final ControllerRef controllerRef = service.controllerRef;
        if (controllerRef != null) {
            final BrowserController controller = controllerRef.controller;
            // The default handling runs only when the user-defined delegate does not take the download
            if (!controller.config.getUserDefinedFileDownloadDelegate().onDownload(url, userAgent, contentDisposition, mimetype, contentLength)) {
                ((DownloadHandler) controller.downloadHandler).onDownload(url, userAgent, contentDisposition, mimetype, contentLength);
                // Both the handler and the default delegate run when the user delegate declines
                // the download.
                controller.config.getDefaultFileDownloadDelegate().onDownload(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
        final DelegateHolder delegates = this.delegates;
        final PageStateListener pageStateListener = (PageStateListener) delegates.pageStateListener;
        if (pageStateListener != null) {
            // A download ends navigation without a normal page finish, so progress is forced to
            // 100 and the page is marked finished for the listeners.
            pageStateListener.onProgressChanged(100, url);
        }
        final f3_2 featureFlags = (f3_2) delegates.featureFlags;
        if (featureFlags != null) {
            featureFlags.d(url, TrackingMode.End);
        }
        final PageStateListener pageStateListener2 = (PageStateListener) delegates.pageStateListener;
        if (pageStateListener2 != null) {
            pageStateListener2.onPageFinished(url);
        }
    }

    /**
     * This is reported as continuous tracking for the current URL, and it does nothing while the
     * view has no URL.
     */
    public final void notifyPageUpdate() {
        final DelegateHolder delegates = this.delegates;
        final String url = ((ScriptInjector) delegates.scriptInjector).webView.getUrl();
        if (url != null) {
            final f3_2 featureFlags = (f3_2) delegates.featureFlags;
            if (featureFlags != null) {
                featureFlags.d(url, TrackingMode.Continuous);
            }
        }
    }
}
