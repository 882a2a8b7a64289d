/*
 * A one-argument Kotlin lambda whose kind chooses among three jobs on its stored objects. Kind 0
 * takes a loaded AppConfig, stores a label derived from a file name on an AppAssetUrl and passes
 * the config on. Kind 1 only checks its argument and handler for null. Kind 2 hands subject to an
 * undelivered-element callback and routes any resulting exception to a coroutine context.
 */
package app.browser;

import android.webkit.HttpAuthHandler;

import app.config.AppConfig;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.internal.UndeliveredElementException;
import kotlin.Unit;
import runtime.Checks;
import kotlin.text.StringsKt;
import webclient.BrowserCallback;

public final class ErrorHandlingLambda extends Lambda implements Function1 {
    /**
     * 0 and 1 pick their own cases; every other value, including the 2 set by the second
     * constructor, takes the undelivered-element path.
     */
    public final int kind;
    public final Object subject;
    public final Object extra;
    public final Object callback;

    /**
     * extra holds a String here, which kind 0 treats as the file name.
     */
    public ErrorHandlingLambda(Object subject, String extra, Object callback, int kind) {
        super(1);
        this.kind = kind;
        this.subject = subject;
        this.extra = extra;
        this.callback = callback;
    }

    public final Object invoke(Object o) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object callback = this.callback;
        Object extra = this.extra;
        Object subject = this.subject;
        switch (kind) {
            case 0:
                {
                    AppConfig config = (AppConfig) o;
                    // The label is extra with each "config" and ".json" removed, for example
                    // "config_home.json" becomes "_home.json" and then "_home".
                    Checks.checkParameter(config, "it");
                    ((AppAssetUrl) subject).label = StringsKt.replace(StringsKt.replace((String) extra, "config", "", false), ".json", "", false);
                    ((Function1) callback).invoke(config);
                    return unit;
                }
            case 1:
                Checks.checkParameter((BrowserCallback) o, "it");
                Checks.checkParameter((HttpAuthHandler) subject, "handler");
                return unit;
            default:
                {
                    // Here the argument is a Throwable, but only subject, the callback and the
                    // context are used.
                    Throwable error = (Throwable) o;
                    Function1 onUndelivered = (Function1) callback;
                    CoroutineContext context = (CoroutineContext) extra;
                    // A non-null exception returned by the callback is not thrown here; it goes to
                    // the context's handler.
                    UndeliveredElementException deliveryError = Checks.callUndelivered(onUndelivered, subject, null);
                    if (deliveryError != null) {
                        Checks.handleException(context, deliveryError);
                    }
                    return unit;
                }
        }
    }

    public ErrorHandlingLambda(Function1 callback, Object subject, CoroutineContext context) {
        super(1);
        this.kind = 2;
        this.callback = callback;
        this.subject = subject;
        this.extra = context;
    }
}
