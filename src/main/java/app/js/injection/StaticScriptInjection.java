package app.js.injection;

import app.auth.LoginStateHandler;
import app.dispatch.Dispatcher;
import app.webview3.ResultHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Generic Script execution and result handler
 */
public final class StaticScriptInjection implements JsInjection {
    /**
     * Injection that runs a fixed script and passes its result to a shared handler.
     */
    public static final Dispatcher Companion = new Dispatcher(14, 0);
    public final String script;
    public final LoginStateHandler sessionStateRepository;
    public final ResultHandler client;
    public static boolean disabled;

    public int stepIndex;

    public StaticScriptInjection(String script, LoginStateHandler sessionStateRepository) {
        this.script = script;
        this.sessionStateRepository = sessionStateRepository;

        client = new ResultHandler(8, this);
    }

    @Override
    public String getScript() {
        return script;
    }

    @Override
    public boolean matches(String url, LoadPhase phase) {
        // the static switch turns this injection off for every instance
        if (disabled) return false;

        // Start resets stepIndex, so each page load counts from zero.
        if (phase == LoadPhase.Start) {
            stepIndex = 0;
        }

        // Start and End only update state; only Continuous runs the script.
        return phase == LoadPhase.Continuous;
    }

    @Override
    public Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return client;
    }
}
