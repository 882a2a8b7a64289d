/*
 * Hosts a CustomizableWebView in a frame inflated from a layout that also holds a progress bar,
 * and lets callers run JavaScript injections against it. Both constructors inflate the layout and
 * create an empty injection collector and interceptor chain. loadWebView later finds or swaps in
 * the web view, hands it those two shared objects plus hooks bound to this browser, and starts
 * loading. Every method that touches webView, including onDetachedFromWindow, expects loadWebView
 * to have run first and otherwise throws an uninitialized-property exception.
 */
package com.mivario.mobile.framework.ui.browsers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import browser.BrowserListener;

import app.browser.MultiRoleDelegate;
import app.browser.SwitchLambda;

import app.core.InterceptorChain;

import app.js.injection.InjectionCollector;
import app.js.injection.JsInjection;
import app.js.injection.JsInjectionHost;

import app.webview.ScriptResultCallback;

import app.widgets.DeferredValue;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.welsavel.shoecarnival.R;

import kotlin.jvm.internal.Intrinsics;

public final class InternalBrowser extends FrameLayout implements JsInjectionHost {
    /**
     * Taken from the inflated layout at construction; the lookup check throws if the layout lacks
     * that id.
     */
    public final View progressBar;
    /**
     * Created empty here and passed by reference to the web view in loadWebView, so interceptors
     * added to this object before or after that call reach the same chain.
     */
    public final InterceptorChain interceptors;
    /**
     * Unset until loadWebView; it is the view with id webView, either the one from the layout or
     * the one supplied there.
     */
    public CustomizableWebView webView;
    /**
     * The same instance the web view receives through setInjectionTome, which also builds its
     * injection tracker from it.
     */
    public final InjectionCollector injectionTome;
    /**
     * Only stored and returned by the framework-internal accessors below.
     */
    public BrowserListener listener;

    public InternalBrowser(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
        this.injectionTome = new InjectionCollector();
        this.interceptors = new InterceptorChain();
        inflate(this.getContext(), R.layout.separate_activity_browser, this);
        final View viewById = this.findViewById((int) R.id.pb_progress_bar);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById<ProgressBar>(R.id.pb_progress_bar)");
        this.progressBar = viewById;
    }

    public InternalBrowser(final Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.injectionTome = new InjectionCollector();
        this.interceptors = new InterceptorChain();
        inflate(this.getContext(), R.layout.separate_activity_browser, this);
        final View viewById = this.findViewById((int) R.id.pb_progress_bar);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById<ProgressBar>(R.id.pb_progress_bar)");
        this.progressBar = viewById;
    }

    /**
     * Returns whatever URL the web view reports, which is null before any page has started
     * loading.
     */
    public final String getCurrentUrl() {
        final CustomizableWebView webView = this.webView;
        if (webView != null) {
            return webView.getUrl();
        }
        Intrinsics.throwUninitializedPropertyAccessException("webView");
        throw null;
    }

    public final BrowserListener getListener$framework_release() {
        return this.listener;
    }

    /**
     * True only when the web view had history and was sent back one step; false means nothing was
     * done.
     */
    public final boolean goBack() {
        final CustomizableWebView webView = this.webView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        if (webView.canGoBack()) {
            final CustomizableWebView webView2 = this.webView;
            if (webView2 != null) {
                webView2.goBack();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            return true;
        }
        return false;
    }

    public final void loadWebView(final WebView webView, final String url, final String userAgent) {
        Intrinsics.checkNotNullParameter(url, "url");
        // A supplied web view replaces the one from the layout
        if (webView != null) {
            // Removing by id and then giving the new view that id keeps a single view with id
            // webView, so the lookup below finds the supplied one; -1 on both axes makes it fill
            // the frame.
            this.removeView(this.findViewById(R.id.webView));
            this.addView((View)webView);
            webView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
            webView.setId(R.id.webView);
        }
        final View viewById = this.findViewById(R.id.webView);
        Intrinsics.checkNotNullExpressionValue(viewById, "findViewById(R.id.webView)");
        // The cast requires the view, supplied or from the layout, to be a CustomizableWebView;
        // any other WebView fails here with a ClassCastException.
        this.webView = (CustomizableWebView)viewById;
        // This replaces the whole user agent the web view built in configureSettings, including
        // any prefix or suffix added before.
        this.webView.getSettings().setUserAgentString(userAgent);
        final CustomizableWebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // The hooks, the shared injection collector and the interceptors are all attached before
        // loadUrl, so the first page load already goes through them.
        webView2.setCustomCloseWindowDelegate(new DeferredValue(1, this));
        final CustomizableWebView webView3 = this.webView;
        if (webView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView3.setCustomPageStateListener(new MultiRoleDelegate(4, this));
        final CustomizableWebView webView4 = this.webView;
        if (webView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView4.setCustomShouldOverrideUrl(new SwitchLambda(5, this));
        final CustomizableWebView webView5 = this.webView;
        if (webView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView5.setInjectionTome(this.injectionTome);
        final CustomizableWebView webView6 = this.webView;
        if (webView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView6.setInterceptors(this.interceptors);
        final CustomizableWebView webView7 = this.webView;
        if (webView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView7.loadUrl(url);
    }

    @Override
    public final void onDetachedFromWindow() {
        // Destroys the web view once the browser leaves the window; a destroyed WebView cannot be
        // used again if the browser is re-attached.
        super.onDetachedFromWindow();
        final CustomizableWebView webView = this.webView;
        if (webView != null) {
            webView.destroy();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    @Override
    public final void runInjection(final JsInjection injection) {
        Intrinsics.checkNotNullParameter(injection, "injection");
        final CustomizableWebView webView = this.webView;
        if (webView != null) {
            webView.evaluateJavascript(injection.getScript(), new ScriptResultCallback(injection, this, 1));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
    }

    public final void setListener$framework_release(final BrowserListener listener) {
        this.listener = listener;
    }
}
