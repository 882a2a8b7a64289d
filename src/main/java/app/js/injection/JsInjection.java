package app.js.injection;

import app.callback.ResultHandlerSource;

/**
 * Determines what we want to inject and how the result should be handled.
 */
public interface JsInjection {
    String getScript();
    /**
     * Asked once per phase. Implementations may change per-load state here, not just answer.
     */
    boolean shouldInject(String url, LoadPhase phase);
    ResultHandlerSource getClient();
}
