/*
 * One-argument callback whose kind picks both the argument type and the action. Kinds 0 and 1 pass
 * an HTTP error response or a network status to a BrowserCallback. Any other kind decides url
 * overrides for a WebResourceRequest, using the web section held in payload.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import webclient.BrowserCallback;
import app.network.NetworkStatus;

public final class WebLambda extends Lambda implements Function1 {
    public final Object payload;
    public final int kind;

    public WebLambda(int kind, Object payload) {
        super(1);
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public Object invoke(Object arg) {
        Unit unit = Unit.INSTANCE;
        int kind = this.kind;
        Object value = this.payload;
        switch (kind) {
            case 0: {
                BrowserCallback it = (BrowserCallback) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onHttpError((WebResourceResponse) value);
                return unit;
            }
            case 1: {
                BrowserCallback it = (BrowserCallback) arg;
                Intrinsics.checkNotNullParameter(it, "it");
                it.onErrorResponse((NetworkStatus) value);
                return unit;
            }
            default: {
                WebResourceRequest request = (WebResourceRequest) arg;
                Intrinsics.checkNotNullParameter(request, "request");
                BaseWebSection browser = (BaseWebSection) value;
                BrowserState state = browser.navigator;
                String urlString = request.getUrl().toString();
                Intrinsics.checkNotNullExpressionValue(urlString, "request.url.toString()");
                state.getClass();
                // The request url is handed to the browser state's shouldOverrideUrlLoading, and
                // the boolean it returns is boxed and returned as the lambda's result.
                boolean z = state.shouldOverrideUrlLoading(urlString);
                // A request the page keeps loading itself counts as a new page load
                if (!z) {
                    state.loadState = 2;
                }
                return z;
            }
        }
    }
}
