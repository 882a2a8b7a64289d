/*
 * Checks login state after a page finishes loading and hands a logged-in user to biometric
 * authentication. matches moves state from 1 to 2 on the first End and matches only Continuous
 * phases after an End. getScript returns the script for the current state. ResultHandler variant 3
 * uses the result to start authentication at state 2 or to run failRunner at state 4.
 */
package app.webview3;

import app.js.injection.JsInjection;
import app.js.injection.JsInjectionSingleShot;
import app.js.injection.JsInjectionHost;
import app.js.injection.LoadPhase;
import biometric.ConnectivityListener;
import kotlin.jvm.internal.Intrinsics;
import app.auth.CredentialsStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LoginStateInterceptor implements JsInjection {
    public boolean canContinue;
    public final ConnectivityListener biometricsManager;
    public final JsInjectionSingleShot failRunner;
    public final String fallbackUrl;
    public final CredentialsStore loginInfoRepository;
    public final String loggedInUrl;
    public boolean pageActive;
    public final boolean skipBiometrics;
    public final JsInjectionSingleShot successRunner;
    // state of the login flow, starts at 1
    public int state;

    public LoginStateInterceptor(String loggedInUrl, String fallbackUrl, JsInjectionSingleShot successRunner, JsInjectionSingleShot failRunner, CredentialsStore loginInfoRepository, ConnectivityListener biometricsManager, boolean skipBiometrics) {
        Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRpository");
        Intrinsics.checkNotNullParameter(biometricsManager, "biometricsManager");
        this.loggedInUrl = loggedInUrl;
        this.fallbackUrl = fallbackUrl;
        this.successRunner = successRunner;
        this.failRunner = failRunner;
        this.loginInfoRepository = loginInfoRepository;
        this.biometricsManager = biometricsManager;
        this.skipBiometrics = skipBiometrics;
        this.state = 1;
    }

    @Override
    public final String getScript() {
        int state = this.state;
        if (state == 2) {
            return this.loggedInUrl;
        }
        if (state == 4) {
            String fallback = this.fallbackUrl;
            if (fallback != null) {
                return fallback;
            }
        }
        // Empty script for states 1 and 3, and for state 4 when there is no fallback.
        return "";
    }

    @Override
    public final boolean matches(String url, LoadPhase navigationEvent) {
        Intrinsics.checkNotNullParameter(url, "url");
        boolean result = false;
        if (navigationEvent == LoadPhase.Start) {
            this.pageActive = false;
        }
        CredentialsStore repository = this.loginInfoRepository;
        if (navigationEvent == LoadPhase.End) {
            this.pageActive = true;
            // Only an End at state 1 moves to 2; an End at state 3 or 4 leaves the state as it is.
            if (this.state == 1) {
                this.state = 2;
            }
            // Re-read on each End, so the latest wasLoggedIn value decides the matches within that
            // load.
            this.canContinue = repository.wasLoggedIn();
        }
        if (this.pageActive) {
            int state = this.state;
            // All four must hold: state 2 or 4 (state 3, set while authenticating, never matches);
            // credentials not restored unless skipBiometrics; a prior login; and a Continuous
            // phase. End itself never matches.
            if ((state == 2 || state == 4) && (!repository.restoreCredentials() || this.skipBiometrics) && this.canContinue && navigationEvent == LoadPhase.Continuous) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return new ResultHandler(3, this);
    }
}
