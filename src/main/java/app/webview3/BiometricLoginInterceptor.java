/*
 * Drives a biometric login through numbered steps kept in step. matches opens only at steps 2 and
 * 5, and only for a user who was logged in. getScript picks the login or success script and
 * advances step as a side effect, so each call changes state. ResultHandler variant 2 then reads
 * the script result to start biometric authentication at step 3, or to run loginResult at step 6.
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

public final class BiometricLoginInterceptor implements JsInjection {
    public final BiometricsStarterClient biometricsStarter;
    public final boolean biometricEnabled;
    public final ConnectivityListener biometricsManager;
    public final JsInjectionSingleShot loginResult;
    public final JsInjectionSingleShot loginRunner;
    public final CredentialsStore loginInfoRepository;
    public final String loginUrl;
    public final String successUrl;
    // step of the login flow, starts at 1
    public int step;

    public BiometricLoginInterceptor(int i, BiometricsStarterClient biometricsStarter, String loginUrl, String successUrl, JsInjectionSingleShot loginRunner, JsInjectionSingleShot loginResult, CredentialsStore loginInfoRepository, ConnectivityListener biometricsManager, boolean biometricEnabled) {
        Intrinsics.checkNotNullParameter(biometricsStarter, "biometricsStarter");
        Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRpository");
        Intrinsics.checkNotNullParameter(biometricsManager, "biometricsManager");
        this.biometricsStarter = biometricsStarter;
        this.loginUrl = loginUrl;
        this.successUrl = successUrl;
        this.loginRunner = loginRunner;
        this.loginResult = loginResult;
        this.loginInfoRepository = loginInfoRepository;
        this.biometricsManager = biometricsManager;
        this.biometricEnabled = biometricEnabled;
        this.step = 1;
    }

    @Override
    public final String getScript() {
        // At step 5 with a success script, it returns that script and moves to 6, so the handler
        // runs loginResult next. Every other case, including step 5 with a null successUrl,
        // returns the login script and sets step 3.
        if (this.step == 5) {
            String str = this.successUrl;
            if (str != null) {
                this.step = 6;
                return str;
            }
        }
        this.step = 3;
        return this.loginUrl;
    }

    @Override
    public final boolean matches(String url, LoadPhase navigationEvent) {
        Intrinsics.checkNotNullParameter(url, "url");
        this.biometricsStarter.getClass();
        int step = this.step;
        boolean result = false;
        // Step 1 never matches, so the script stays off until step becomes 2 or 5.
        if (step == 2 || step == 5) {
            CredentialsStore repository = this.loginInfoRepository;
            // Requires a prior login, and when credentials are restored it also requires
            // biometricEnabled. For example, restored=true with enabled=false gives false.
            if ((!repository.restoreCredentials() || this.biometricEnabled) && repository.wasLoggedIn()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public final Function2<String, JsInjectionHost, Unit> newResultHandler() {
        return new ResultHandler(2, this);
    }
}
