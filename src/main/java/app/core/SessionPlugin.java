package app.core;

import app.browser.AppAssetUrl;
import app.checks.Checks;
import app.config.AppConfig;
import app.login.WebViewConfigHandler;

import java.util.ArrayList;

/**
 * Keeps the latest config and hands it to listeners.
 */
public final class SessionPlugin implements ConfigRepository {
    public final ArrayList listeners = new ArrayList();
    public AppConfig session;
    public AppAssetUrl sessionSource;

    public final void addListener(WebViewConfigHandler webViewConfigHandler) {
        Checks.checkParameterNotNull(webViewConfigHandler, "listener");
        this.listeners.add(webViewConfigHandler);
        AppConfig appConfig = this.session;
        // A listener added late is given the current config at once; before any config arrives it
        // gets nothing.
        if(appConfig != null) {
            webViewConfigHandler.applyConfig(appConfig);
        }
    }
}
