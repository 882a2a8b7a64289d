package com.sdk.android.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sdk.android.callbacks.TemplateCallbacks;
import com.sdk.android.internal.campaigns.model.template.TemplateStyle;

/**
 * A web campaign's page. The page asks to close with SdkTemplate.close() in its script. A popup
 * that does not fit the screen gets its style's size, centred; it fades in and out.
 */
public class TemplateView extends FrameLayout {
    public final WebView webView;
    private final TemplateStyle style;
    /**
     * Set when a page finishes and never cleared, so later loads keep reporting true.
     */
    private boolean loaded;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public TemplateView(Context context, boolean fits, TemplateStyle style, TemplateCallbacks callbacks) {
        super(context);
        this.style = style;
        webView = new WebView(context);
        // The page needs script for SdkTemplate.close() to reach the callbacks.
        webView.getSettings().setJavaScriptEnabled(true);
        // The page sees this object as "SdkTemplate". Only its @JavascriptInterface method can be
        // called from script.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void close() {
                // Runs on a WebView background thread, not the main thread, so onCloseRequested
                // must not touch views directly.
                callbacks.onCloseRequested();
            }
        }, "SdkTemplate");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
            }
        });
        // When it fits, the page fills the view. Otherwise it gets the style's pixel size,
        // centred. A size of 0 leaves the WebView invisible.
        addView(webView, fits ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) : new LayoutParams(style.getWidth(), style.getHeight(), Gravity.CENTER));
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadContent(String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    public void load(String url) {
        webView.loadUrl(url);
    }

    /** Fades a popup in when it first shows. */
    public void attach(Activity activity) {
        // Full-screen templates appear without animation.
        if (style.layout != TemplateStyle.Layout.POPUP) {
            return;
        }
        webView.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
    }

    /** Starts a popup's fade out, which tells the listener when it ends; false when there is none. */
    public boolean dismiss(Context context, Animation.AnimationListener listener) {
        if (style.layout != TemplateStyle.Layout.POPUP) {
            return false;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        // Keeps the faded-out look after the animation ends, so the page does not flash back
        // before the listener removes it.
        fadeOut.setFillAfter(true);
        fadeOut.setAnimationListener(listener);
        webView.startAnimation(fadeOut);
        return true;
    }

    /** Goes back in the page's history; false when there is nowhere to go back to. */
    public boolean handleBackPress() {
        if (!webView.canGoBack()) {
            return false;
        }
        webView.goBack();
        return true;
    }

    /**
     * loaded is not saved. A view recreated from this bundle reports false until a page finishes.
     */
    public void saveState(Bundle outState) {
        webView.saveState(outState);
    }

    public void restoreState(Bundle savedState) {
        webView.restoreState(savedState);
    }
}
