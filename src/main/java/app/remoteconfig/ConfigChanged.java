package app.remoteconfig;

import app.config.AppConfig;
import app.core.ConfigListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Hands a changed config to one listener of the config repository (ResultHandler dispatches it
 * to each): kind 1, the only kind built, calls the listener's applyConfig.
 */
public final class ConfigChanged extends Lambda implements Function1 {
    public final int kind;
    public final AppConfig config;

    public ConfigChanged(int kind, AppConfig config) {
        // Arity 1, the one parameter the Lambda base reports.
        super(1);
        this.kind = kind;
        this.config = config;
    }

    @Override
    public Object invoke(Object listener) {
        ((ConfigListener) listener).applyConfig(config);
        return Unit.INSTANCE;
    }
}
