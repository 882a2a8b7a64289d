/*
 * Holds the current AppConfig in session and keeps registered config handlers informed of it.
 * loadConfig and loadConfigFile each run a PipelineCoroutine in GlobalScope against
 * sessionSource's host. The coroutine is given a ResultHandler that stores the delivered config in
 * session and dispatches a change to listeners. sessionSource has to be set before either load,
 * because both read its host.
 */
package app.core;

import app.browser.AppAssetUrl;
import app.browser.ErrorHandlingLambda;
import app.checks.Checks;
import app.config.AppConfig;
import app.login.WebViewConfigHandler;
import app.remoteconfig.PipelineCoroutine;

import com.google.gson.JsonObject;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.GlobalScope;

public final class SessionPlugin implements ConfigRepository {
    public final ArrayList listeners = new ArrayList();
    public AppConfig session;
    public AppAssetUrl sessionSource;

    /**
     * Reads the named config file through the remote config loader of sessionSource; the file name
     * also gives sessionSource its label.
     */
    @Override
    public final Object loadConfigFile(String name, Continuation continuation) {
        AppAssetUrl source = this.sessionSource;
        return new PipelineCoroutine(source.host, name, new ErrorHandlingLambda(source, name, new ResultHandler(this, 1), 0), 1).invoke(GlobalScope.INSTANCE, continuation);
    }

    @Override
    public final Object loadConfig(JsonObject json, Continuation continuation) {
        return new PipelineCoroutine(this.sessionSource.host, json, new ResultHandler(this, 0), 0).invoke(GlobalScope.INSTANCE, continuation);
    }

    @Override
    public final void addListener(WebViewConfigHandler webViewConfigHandler) {
        Checks.checkParameterNotNull(webViewConfigHandler, "listener");
        // A handler registered after a config has arrived is brought up to date at once; one
        // registered earlier hears of it through ResultHandler instead. Adding the same handler
        // twice stores it twice.
        this.listeners.add(webViewConfigHandler);
        AppConfig appConfig = this.session;
        if(appConfig != null) {
            webViewConfigHandler.applyConfig(appConfig);
        }
    }
}
