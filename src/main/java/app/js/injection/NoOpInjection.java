package app.js.injection;

import app.callback.ResultHandlerSource;

/**
 * Placeholder that never injects. Its other two methods throw, so callers must check shouldInject
 * first.
 */
public final class NoOpInjection implements JsInjection {
    public static final NoOpInjection INSTANCE = new NoOpInjection();

    @Override
    public String getScript() {
        throw new UnsupportedOperationException("Should have never been called!");
    }

    @Override
    public boolean shouldInject(String url, LoadPhase phase) {
        return false;
    }

    @Override
    public ResultHandlerSource getClient() {
        throw new UnsupportedOperationException("Should have never been called!");
    }
}
