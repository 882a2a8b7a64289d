package app.js.injection;

import app.auth.LoginStateHandler;
import app.webview3.ResultHandler;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.text.Regex;

/**
 * Script used to get the location of the current webpage.
 */
public final class LocationInjection implements JsInjection {
    /**
     * InjectionFactory passes the login-success check as first and the logout check as second.
     */
    public final Regex first;
    public final Regex second;
    public final LoginStateHandler sessionStateRepository;
    public final ResultHandler client;

    public LocationInjection(Regex first, Regex second, LoginStateHandler sessionStateRepository) {
        this.first = first;
        this.second = second;
        this.sessionStateRepository = sessionStateRepository;

        // The handler is created once and reused for every result.
        client = new ResultHandler(7, this);
    }

    @Override
    public String getScript() {
        return "window.location.href";
    }

    @Override
    public boolean matches(String url, LoadPhase phase) {
        // Runs on every Continuous phase, so the current URL is read again as the page changes.
        return phase == LoadPhase.Continuous;
    }

    @Override
    public Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return client;
    }
}
