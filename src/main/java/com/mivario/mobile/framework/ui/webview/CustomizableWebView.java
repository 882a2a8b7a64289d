/*
 * Configures a WebView for app pages and routes its events through a shared DelegateHolder.
 * Construction enables JavaScript, DOM storage, multiple windows and geolocation, strips the
 * WebView marker from the user agent, and installs a custom web view client, chrome client and
 * download listener, each given this view; the setters then fill the holder with callbacks, the
 * injection collector and interceptors. handleDownload passes a download to the injected file
 * download service and then reports the load as finished, while notifyPageUpdate feeds the current
 * URL to the injection tracker. Touch and over-scroll handling turn a SwipeRefreshLayout parent
 * off on each press and back on at a vertical edge.
 */
package com.mivario.mobile.framework.ui.webview;

import app.browser.TaggedPair;

import app.download.DownloadListener;
import app.core.InterceptorChain;
import app.core.InterceptorGroup;
import app.core.ListenerPair;

import delegates.CustomViewDelegate;
import delegates.JsDialogDelegate;

import app.js.injection.InjectionCollector;
import app.js.injection.InjectionTome;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;

import app.js.bridge.JsInterface;

import location.LocationDelegate;

import app.login.MainPresenter;

import app.util.AppInfoUtils;

import webclients.CustomWebChromeClient;
import app.webview2.CustomWebViewClient;
import app.webview2.InjectionTracker;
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

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import java.util.ArrayList;
import java.util.List;

public final class CustomizableWebView extends WebView implements KoinComponent {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Holds every hook set below; it starts with a ScriptInjector over this view, which
     * setInjectionTome reuses as the host for the tracker it builds.
     */
    public final DelegateHolder delegates;
    public JsDialogDelegate jsDialogDelegate;
    /**
     * False by default, so over-scrolling never re-enables a SwipeRefreshLayout parent until a
     * caller turns this on.
     */
    public boolean allowPullToRefresh;
    /**
     * getJsInterfaces returns this same list, so callers add to it directly.
     */
    public final ArrayList<JsInterface> jsInterfaces;
    public LocationDelegate locationDelegate;
    public Function0 closeWindowDelegate;
    /**
     * Resolved from Koin at construction; handleDownload reads its first entry on every download.
     */
    public final ListenerPair fileDownloadService;

    public CustomizableWebView(final Context context) {
        super(context);
        // The holder, dialog delegate and download service are assigned before configureSettings
        // and the clients, so they already exist when the clients, which receive this view, are
        // created.
        this.delegates = new DelegateHolder(new ScriptInjector(this));
        this.jsInterfaces = new ArrayList<JsInterface>();
        this.jsDialogDelegate = new JsDialogDelegate();
        this.fileDownloadService = (ListenerPair) this.getKoin().get(Reflection.getOrCreateKotlinClass(ListenerPair.class), null, null);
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
        this.fileDownloadService = (ListenerPair) this.getKoin().get(Reflection.getOrCreateKotlinClass(ListenerPair.class), null, null);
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
        // Third-party cookies are allowed for this view only, through the process-wide
        // CookieManager.
        CookieManager.getInstance().setAcceptThirdPartyCookies((WebView)this, true);
        // Multiple-window support, with automatic window opening below, lets page script open
        // windows; setSupportsOpeningNewWindows changes the same setting later.
        this.getSettings().setSupportMultipleWindows(true);
        final WebSettings settings = this.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        // For example "...(Linux; Android 14; wv) AppleWebKit..." becomes "...(Linux; Android 14)
        // AppleWebKit..."; the match is case-sensitive and removes every occurrence.
        final String userAgentString = settings.getUserAgentString();
        Intrinsics.checkNotNullExpressionValue(userAgentString, "settings.userAgentString");
        // Drop the WebView marker from the user agent
        settings.setUserAgentString(StringsKt.replace(userAgentString, "; wv", "", false));
        // Whether media needs a user gesture to play is read from the experimental flags once,
        // when the view is built.
        settings.setMediaPlaybackRequiresUserGesture(ExperimentalFlags.Companion.get().getMediaPlaybackRequiresUserGesture());
    }

    public final void setCustomViewDelegate(final CustomViewDelegate customViewDelegate) {
    }

    /**
     * Joins with one space, so prefix "App/1" on "Mozilla/5.0 X" gives "App/1 Mozilla/5.0 X"; each
     * call stacks another prefix onto the current string.
     */
    public final void setUserAgentPrefix(final String prefix) {
        Intrinsics.checkNotNullParameter((Object)prefix, "prefix");
        final WebSettings settings = this.getSettings();
        settings.setUserAgentString(prefix + ' ' + settings.getUserAgentString());
    }

    /**
     * Same joining at the end: suffix "App/1" on "Mozilla/5.0 X" gives "Mozilla/5.0 X App/1", and
     * repeated calls keep appending.
     */
    public final void setUserAgentSuffix(final String str) {
        Intrinsics.checkNotNullParameter((Object)str, "suffix");
        final WebSettings settings = this.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + ' ' + str);
    }

    public final void setCustomNewWindowListener(final Function2 newWindowListener) {
        this.delegates.newWindowListener = newWindowListener;
    }

    public final void setCustomCloseWindowDelegate(final Function0 closeWindowDelegate) {
        this.closeWindowDelegate = closeWindowDelegate;
    }

    public final boolean getSupportsOpeningNewWindows() {
        return this.getSettings().supportMultipleWindows();
    }

    public final void setSupportsOpeningNewWindows(final boolean supportMultipleWindows) {
        this.getSettings().setSupportMultipleWindows(supportMultipleWindows);
    }

    public final void setCustomNewWindowCreatedListener(final Function1 listener) {
        this.delegates.newWindowCreatedListener = listener;
    }

    public final List<JsInterface> getJsInterfaces() {
        return (List<JsInterface>)this.jsInterfaces;
    }

    public final void setCustomShouldOverrideUrl(final Function1 shouldOverrideUrl) {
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
     * With no collector set, each call returns a new empty InjectionCollector that is not stored,
     * so injections added to it never reach the tracker.
     */
    public final InjectionTome getInjectionTome() {
        final InjectionTome injectionTome = (InjectionTome) this.delegates.injectionTome;
        return injectionTome == null ? new InjectionCollector() : injectionTome;
    }

    /**
     * Replacing the collector also replaces the InjectionTracker, pairing it with this view's
     * ScriptInjector as host; handleDownload and notifyPageUpdate track nothing until this has
     * been called.
     */
    public final void setInjectionTome(final InjectionTome injectionTome) {
        Intrinsics.checkNotNullParameter((Object)injectionTome, "tome");
        final DelegateHolder delegates = this.delegates;
        delegates.injectionTome = injectionTome;
        final InjectionTracker featureFlags = new InjectionTracker(injectionTome, (JsInjectionHost) delegates.scriptInjector);
        delegates.featureFlags = featureFlags;
    }

    /**
     * As with getInjectionTome, an unset value yields a fresh empty InterceptorChain that is not
     * kept.
     */
    public final InterceptorGroup getInterceptors() {
        final InterceptorGroup interceptors = (InterceptorGroup) this.delegates.interceptors;
        return interceptors == null ? new InterceptorChain() : interceptors;
    }

    public final void setInterceptors(final InterceptorGroup interceptors) {
        Intrinsics.checkNotNullParameter(interceptors, "interceptorTome");
        this.delegates.interceptors = interceptors;
    }

    public final void setCustomPageStateListener(final PageStateListener pageStateListener) {
        this.delegates.pageStateListener = pageStateListener;
    }

    @Override
    public Koin getKoin() {
        // Resolves dependencies through the Koin instance held by AppInfoUtils.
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
        // Action code 0 is ACTION_DOWN, the start of a gesture; a null event counts as no press.
        final boolean b = motionEvent != null && motionEvent.getActionMasked() == 0;
        // A new touch disables pull to refresh until the page is over-scrolled again
        if (b) {
            final ViewParent parent = this.getParent();
            Intrinsics.checkNotNullExpressionValue((Object)parent, "this.parent");
            if (parent instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout)parent).setEnabled(false);
            }
        }
        // True is returned whatever the superclass reported, so this view consumes every touch
        // event it receives.
        return true;
    }

    /**
     * Hands the download to the controller, if one is registered, then reports the load as done:
     * progress 100, the End injection phase, then onPageFinished, each skipped when its delegate
     * is unset. The null checks throw if any string argument is null.
     */
    public final void handleDownload(final String url, final String userAgent, final String contentDisposition, final String mimetype, final long contentLength) {
        final ListenerPair service = this.fileDownloadService;
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(userAgent, "userAgent");
        Intrinsics.checkNotNullParameter(contentDisposition, "contentDisposition");
        Intrinsics.checkNotNullParameter(mimetype, "mimetype");
        final TaggedPair controllerRef = service.first;
        // With no controller registered the download is not dispatched, but the finishing steps
        // below still run.
        if (controllerRef != null) {
            final MainPresenter controller = controllerRef.presenter;
            // The default handling runs only when the user-defined delegate does not take the download
            if (!controller.view.getUserDefinedFileDownloadDelegate().onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength)) {
                ((DownloadListener) controller.downloadHandler).onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
                // When the user-defined delegate returns false, the controller's download handler
                // and then the default delegate both receive the same five arguments.
                controller.view.getDefaultFileDownloadDelegate().onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        }
        final DelegateHolder delegates = this.delegates;
        final PageStateListener pageStateListener = (PageStateListener) delegates.pageStateListener;
        if (pageStateListener != null) {
            pageStateListener.onProgressChanged(100, url);
        }
        final InjectionTracker featureFlags = (InjectionTracker) delegates.featureFlags;
        if (featureFlags != null) {
            featureFlags.track(url, LoadPhase.End);
        }
        final PageStateListener pageStateListener2 = (PageStateListener) delegates.pageStateListener;
        if (pageStateListener2 != null) {
            pageStateListener2.onPageFinished(url);
        }
    }

    /**
     * Tracks the ScriptInjector's web view URL in the Continuous phase; nothing happens when that
     * URL is null or no tracker has been set.
     */
    public final void notifyPageUpdate() {
        final DelegateHolder delegates = this.delegates;
        final String url = ((ScriptInjector) delegates.scriptInjector).webView.getUrl();
        if (url != null) {
            final InjectionTracker featureFlags = (InjectionTracker) delegates.featureFlags;
            if (featureFlags != null) {
                featureFlags.track(url, LoadPhase.Continuous);
            }
        }
    }
}
