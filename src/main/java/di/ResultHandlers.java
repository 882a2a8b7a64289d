package di;

import app.js.injection.JsInjectionHost;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Result handlers shared by injections; EMPTY ignores the script's result.
 */
public final class ResultHandlers {
    /**
     * One shared instance that ignores both arguments.
     */
    public static final Function2<String, JsInjectionHost, Unit> EMPTY = (result, host) -> Unit.INSTANCE;

    private ResultHandlers() {
    }
}
