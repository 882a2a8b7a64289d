package app.browser;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.ObjectRef;

/**
 * Injects the script held in state; matches accepts every URL and phase, and the script result
 * is ignored.
 */
public final class JsInjectionHandler implements JsInjection {
    public final ObjectRef state;

    public JsInjectionHandler(ObjectRef state) {
        this.state = state;
    }

    @Override
    public final String getScript() {
        // Reads state at each call, so changes to the shared reference after construction are
        // seen.
        return (String) this.state.element;
    }

    @Override
    public final boolean matches(String url, LoadPhase phase) {
        return true;
    }

    @Override
    public final Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return JsInjectionKt.getEmptyResultHandler();
    }
}
