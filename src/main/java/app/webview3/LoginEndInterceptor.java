package app.webview3;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionSingleShot;
import injection.NavigationEvent;
import runtime.Intrinsics;
import login.LoginInfoRepository;
import functions.Function2;

/**
 * Runs its script at page end, and on later Continuous events, until a result blocks it.
 */
public final class LoginEndInterceptor implements JsInjection {
    public boolean blocked;
    public final LoginInfoRepository loginInfoRepository;
    public boolean pageEnded;
    public final JsInjectionSingleShot runner;
    public final String url;

    public LoginEndInterceptor(String url, JsInjectionSingleShot runner, LoginInfoRepository loginInfoRepository) {
        Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
        this.url = url;
        this.runner = runner;
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public final String getScript() {
        return this.url;
    }

    /**
     * Without stored login info it never matches and leaves its flags unchanged.
     */
    @Override
    public final boolean matches(String url, NavigationEvent navigationEvent) {
        Intrinsics.checkNotNullParameter(url, "url");
        if (!this.loginInfoRepository.hasLoginInfo()) {
            return false;
        }
        // A Start event clears both flags, so a new page can match again.
        if (navigationEvent == NavigationEvent.Start) {
            this.blocked = false;
            this.pageEnded = false;
        }
        if (navigationEvent == NavigationEvent.End) {
            this.pageEnded = true;
        }
        if (this.blocked) {
            return false;
        }
        // Continuous events match only after the page has ended.
        return navigationEvent == NavigationEvent.End || (navigationEvent == NavigationEvent.Continuous && this.pageEnded);
    }

    @Override
    public final Function2 newResultHandler() {
        return new ResultHandler(4, this);
    }
}
