/*
 * Receives an AppConfig delivered by a SessionPlugin load and stores it as the plugin's session.
 * It then passes the plugin's listeners and a ConfigChanged wrapping the config to
 * AppInfoUtils.dispatch. Both modes behave the same; SessionPlugin uses mode 0 for loadConfig and
 * mode 1 for loadConfigFile.
 */
package app.core;

import kotlin.Unit;
import app.checks.Checks;
import app.config.AppConfig;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.remoteconfig.ConfigChanged;
import app.util.AppInfoUtils;

public final class ResultHandler extends Lambda implements Function1 {
    public final int mode;
    public final SessionPlugin owner;

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        int mode = this.mode;
        SessionPlugin sessionPlugin = this.owner;
        switch(mode) {
            case 0:
                AppConfig appConfig = (AppConfig) obj;
                Checks.checkParameterNotNull(appConfig, "it");
                // session is set before the dispatch, so anything reading it from inside a
                // listener sees the new config.
                sessionPlugin.session = appConfig;
                AppInfoUtils.dispatch(sessionPlugin.listeners, new ConfigChanged(1, appConfig));
                return unit;
            default:
                AppConfig appConfig2 = (AppConfig) obj;
                Checks.checkParameterNotNull(appConfig2, "it");
                sessionPlugin.session = appConfig2;
                AppInfoUtils.dispatch(sessionPlugin.listeners, new ConfigChanged(1, appConfig2));
                return unit;
        }
    }

    public ResultHandler(SessionPlugin sessionPlugin, int mode) {
        super(1);
        this.mode = mode;
        this.owner = sessionPlugin;
    }
}
