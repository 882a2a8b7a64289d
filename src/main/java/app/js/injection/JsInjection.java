package app.js.injection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Determines what we want to inject and how the result should be handled.
 */
public interface JsInjection {
    String getScript();
    /**
     * Asked once per phase. Implementations may change per-load state here, not just answer.
     */
    boolean matches(String url, LoadPhase phase);
    Function2<String, JsInjectionHost, Unit> newResultHandler();
}
