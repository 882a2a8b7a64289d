/*
 * Runs its script once per page load. A Start phase clears pageLoaded, and matches stays true
 * until ResultHandler variant 1 gets a result other than "null". That handler sets pageLoaded and
 * runs the listener, so later phases of the same load no longer match.
 */
package app.webview3;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionSingleShot;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FirstLoadInterceptor implements JsInjection {
    /**
     * Set only by ResultHandler variant 1 and cleared on each Start phase.
     */
    public boolean pageLoaded;
    public final String name;
    public final JsInjectionSingleShot listener;

    public FirstLoadInterceptor(String name, JsInjectionSingleShot listener) {
        this.name = name;
        this.listener = listener;
    }

    @Override
    public final String getScript() {
        return this.name;
    }

    @Override
    public final boolean matches(String url, LoadPhase navigationEvent) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (navigationEvent == LoadPhase.Start) {
            this.pageLoaded = false;
        }
        return !this.pageLoaded;
    }

    @Override
    public final Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return new ResultHandler(1, this);
    }
}
