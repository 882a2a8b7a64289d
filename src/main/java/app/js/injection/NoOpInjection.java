package app.js.injection;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Placeholder that never injects. Its other two methods throw, so callers must check matches
 * first.
 */
public final class NoOpInjection implements JsInjection {
    public static final NoOpInjection INSTANCE = new NoOpInjection();

    @Override
    public String getScript() {
        throw new UnsupportedOperationException("Should have never been called!");
    }

    @Override
    public boolean matches(String url, LoadPhase phase) {
        return false;
    }

    @Override
    public Function2<String, JsInjectionHost, Unit> newResultHandler() {
        throw new UnsupportedOperationException("Should have never been called!");
    }
}
