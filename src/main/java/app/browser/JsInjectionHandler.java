package app.browser;

import app.js.injection.InjectionTarget;
import app.js.injection.JsInjection;

import com.mivario.mobile.framework.js.injections.JsInjectionKt;

import functions.BinaryFunction;

import internal.ObjectRef;

/**
 * Injects the script held in state; allowUrl accepts every URL and target, and the script result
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
    public final boolean allowUrl(String url, InjectionTarget target) {
        return true;
    }

    @Override
    public final BinaryFunction getInjection() {
        return JsInjectionKt.getEmptyResultHandler();
    }
}
