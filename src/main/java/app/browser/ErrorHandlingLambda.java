package app.browser;

import android.webkit.HttpAuthHandler;

import app.config.AppConfig;
import callbacks.UnaryCallback;
import execution.ExecutionContext;
import lambdas.LambdaBase;
import results.DeliveryError;
import results.UnitValue;
import runtime.Checks;
import text.StringOps;
import webclient.BrowserCallback;

public final class ErrorHandlingLambda extends LambdaBase implements UnaryCallback {
    public final int kind;
    public final Object subject;
    public final Object extra;
    public final Object callback;

    /**
     * Kind 0 strips "config" and ".json" from extra to make a label; kind 1 only checks arguments;
     * other kinds report undelivered elements.
     */
    public ErrorHandlingLambda(Object subject, String extra, Object callback, int kind) {
        super(1);
        this.kind = kind;
        this.subject = subject;
        this.extra = extra;
        this.callback = callback;
    }

    public final Object invoke(Object o) {
        UnitValue unit = UnitValue.INSTANCE;
        int kind = this.kind;
        Object callback = this.callback;
        Object extra = this.extra;
        Object subject = this.subject;
        switch (kind) {
            case 0:
                {
                    AppConfig config = (AppConfig) o;
                    Checks.checkParameter(config, "it");
                    ((AppAssetUrl) subject).label = StringOps.replace(StringOps.replace((String) extra, "config", ""), ".json", "");
                    ((UnaryCallback) callback).invoke(config);
                    return unit;
                }
            case 1:
                Checks.checkParameter((BrowserCallback) o, "it");
                Checks.checkParameter((HttpAuthHandler) subject, "handler");
                return unit;
            default:
                {
                    Throwable error = (Throwable) o;
                    UnaryCallback onUndelivered = (UnaryCallback) callback;
                    ExecutionContext context = (ExecutionContext) extra;
                    // The error argument is not passed on; only subject goes to the undelivered
                    // callback.
                    DeliveryError deliveryError = Checks.callUndelivered(onUndelivered, subject, null);
                    // Only a failure while delivering is handed to the context's exception
                    // handler.
                    if (deliveryError != null) {
                        Checks.handleException(context, deliveryError);
                    }
                    return unit;
                }
        }
    }

    /**
     * Always builds the undelivered-element branch, kind 2.
     */
    public ErrorHandlingLambda(UnaryCallback callback, Object subject, ExecutionContext context) {
        super(1);
        this.kind = 2;
        this.callback = callback;
        this.subject = subject;
        this.extra = context;
    }
}
