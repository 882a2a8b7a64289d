package app.webview2;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import functions.PageCallback;

import app.js.injection.JsInjectionSingleShot;
import injection.ScriptSink;

import runtime.Intrinsics;

import app.webview.ScriptResultCallback;

/**
 * Feeds single-shot script injections into the web view and routes the evaluation result back to
 * the injection's handler.
 */
public final class ScriptInjector implements ScriptSink {
    public final CustomizableWebView webView;

    public ScriptInjector(CustomizableWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void injectScript(JsInjectionSingleShot injection) {
        Intrinsics.checkNotNullParameter(injection, "injection");
        String script = injection.getScript();
        // A fresh result handler is requested for every injection, so each evaluation reports to
        // its own callback.
        PageCallback pageCallback = injection.newResultHandler();
        Intrinsics.checkNotNullParameter(script, "script");
        // The constant 2 selects the variant of ScriptResultCallback that this sink uses.
        ScriptResultCallback resultCallback = new ScriptResultCallback(pageCallback, this, 2);
        webView.evaluateJavascript(script, resultCallback);
    }
}
