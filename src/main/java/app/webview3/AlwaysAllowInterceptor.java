/*
 * A JS injection that applies on every URL and load phase. Its script is the name passed in, and
 * its ResultHandler (variant 0) runs the listener injection whenever the normalized result is
 * anything but the text "null".
 */
package app.webview3;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionSingleShot;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AlwaysAllowInterceptor implements JsInjection {
    public final String name;
    public final JsInjectionSingleShot listener;

    public AlwaysAllowInterceptor(String name, JsInjectionSingleShot listener) {
        this.name = name;
        this.listener = listener;
    }

    @Override
    public final String getScript() {
        return this.name;
    }

    @Override
    public final boolean matches(String url, LoadPhase navigationEvent) {
        // Only the url is null-checked; neither it nor the phase affects the answer.
        Intrinsics.checkNotNullParameter(url, "url");
        return true;
    }

    @Override
    public final Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return new ResultHandler(0, this);
    }
}
