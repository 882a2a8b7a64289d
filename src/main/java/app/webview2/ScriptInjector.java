/*
 * Runs one injection per call by evaluating its script asynchronously in the web view. The result
 * is later delivered to a callback built from the injection's handler and this host.
 */
package app.webview2;

import com.mivario.mobile.framework.ui.webview.CustomizableWebView;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import app.webview.ScriptResultCallback;

/**
 * Feeds script injections into the web view and routes the evaluation result back to
 * the injection's handler.
 */
public final class ScriptInjector implements JsInjectionHost {
    public final CustomizableWebView webView;

    public ScriptInjector(CustomizableWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void runInjection(JsInjection injection) {
        Intrinsics.checkNotNullParameter(injection, "injection");
        String script = injection.getScript();
        // A result handler is requested from the injection on every run, not cached across runs.
        Function2<String, JsInjectionHost, Unit> pageCallback = injection.newResultHandler();
        Intrinsics.checkNotNullParameter(script, "script");
        ScriptResultCallback resultCallback = new ScriptResultCallback(pageCallback, this, 2);
        // WebView requires evaluateJavascript to be called on the UI thread; it returns at once,
        // and the callback fires when the page has evaluated the script.
        webView.evaluateJavascript(script, resultCallback);
    }
}
