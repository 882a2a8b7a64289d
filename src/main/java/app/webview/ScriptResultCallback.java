/*
 * Adapts a WebView script result to the two-argument result handlers used for script injection.
 * The returned string is passed along with the object that ran the script.
 */
package app.webview;

import android.webkit.ValueCallback;

import com.mivario.mobile.framework.ui.browsers.InternalBrowser;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionHost;
import app.webview2.ScriptInjector;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Receives the result of evaluateJavascript and hands the string to a result handler. kind fixes
 * the types of arg and owner: 0 a handler with a web section, 1 an injection with an
 * internal browser, else a handler with a script injector.
 */
public final class ScriptResultCallback implements ValueCallback {
    /**
     * Either a ready handler (kind 0 and the default) or the injection that supplies one (kind 1).
     */
    public final Object arg;
    /**
     * The second argument given to the handler, cast to the host type that the kind names.
     */
    public final JsInjectionHost owner;
    public final int kind;

    public ScriptResultCallback(Object arg, JsInjectionHost owner, int kind) {
        this.kind = kind;
        this.arg = arg;
        this.owner = owner;
    }

    @Override
    public void onReceiveValue(Object value) {
        int kind = this.kind;
        var owner = this.owner;
        var arg = this.arg;
        switch (kind) {
            case 0 : {
                Function2 resultHandler = (Function2) arg;
                BaseWebSection browser = (BaseWebSection) owner;
                String it = (String) value;
                Intrinsics.checkNotNullParameter(resultHandler, "$resultHandler");
                Intrinsics.checkNotNullParameter(browser, "this$0");
                // The result string is checked for null before the handler runs, so a null value
                // throws here instead of reaching the handler.
                Intrinsics.checkNotNullExpressionValue(it, "it");
                resultHandler.invoke(it, browser);
                return;
            }
            case 1 : {
                JsInjection injection = (JsInjection) arg;
                InternalBrowser internalBrowser = (InternalBrowser) owner;
                String it = (String) value;
                Intrinsics.checkNotNullParameter(injection, "$injection");
                Intrinsics.checkNotNullParameter(internalBrowser, "this$0");
                // Kind 1 asks the injection for a new handler when the result arrives, rather than
                // holding one, and calls it with the result and the internal browser.
                Function2 resultHandler = injection.newResultHandler();
                Intrinsics.checkNotNullExpressionValue(it, "it");
                resultHandler.invoke(it, internalBrowser);
                return;
            }
            default : {
                // The default kind works like kind 0, but its second argument is the script
                // injector.
                Function2 resultHandler = (Function2) arg;
                ScriptInjector injector = (ScriptInjector) owner;
                String it = (String) value;
                Intrinsics.checkNotNullParameter(resultHandler, "$resultHandler");
                Intrinsics.checkNotNullParameter(injector, "this$0");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                resultHandler.invoke(it, injector);
                return;
            }
        }
    }
}
