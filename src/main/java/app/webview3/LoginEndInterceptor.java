/*
 * Runs its script near the end of a page load when credentials can be restored. matches tracks
 * Start and End phases in pageEnded and blocked. ResultHandler variant 4 runs the runner injection
 * on a non-empty, non-"null" result and then sets blocked, so the script stops matching until the
 * next Start.
 */
package app.webview3;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionSingleShot;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;
import kotlin.jvm.internal.Intrinsics;
import app.auth.CredentialsStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoginEndInterceptor implements JsInjection {
    public boolean blocked;
    public final CredentialsStore loginInfoRepository;
    public boolean pageEnded;
    public final JsInjectionSingleShot runner;
    public final String url;

    public LoginEndInterceptor(String url, JsInjectionSingleShot runner, CredentialsStore loginInfoRepository) {
        Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
        this.url = url;
        this.runner = runner;
        this.loginInfoRepository = loginInfoRepository;
    }

    @Override
    public final String getScript() {
        return this.url;
    }

    @Override
    public final boolean matches(String url, LoadPhase navigationEvent) {
        Intrinsics.checkNotNullParameter(url, "url");
        // Checked before the phase flags update, so while this returns false a Start resets
        // neither blocked nor pageEnded.
        if (!this.loginInfoRepository.restoreCredentials()) {
            return false;
        }
        if (navigationEvent == LoadPhase.Start) {
            this.blocked = false;
            this.pageEnded = false;
        }
        if (navigationEvent == LoadPhase.End) {
            this.pageEnded = true;
        }
        if (this.blocked) {
            return false;
        }
        // Matches on End itself and on any Continuous phase after End; for example, Start followed
        // by Continuous gives false.
        return navigationEvent == LoadPhase.End || (navigationEvent == LoadPhase.Continuous && this.pageEnded);
    }

    @Override
    public final Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return new ResultHandler(4, this);
    }
}
