package com.google.android.gms.internal.measurement;

import app.js.injection.JsInjectionHost;
import app.webview3.BiometricLoginInterceptor;
import app.webview3.LoginStateInterceptor;

import biometric.AuthCallback;

/**
 * The biometric prompt's outcome for a login interceptor that found the login form: kind 3 for a
 * {@link BiometricLoginInterceptor}, kind 4 for a {@link LoginStateInterceptor}. A recognized user
 * gets the stored credentials filled in through runner; any other outcome starts the interceptor's
 * flow over.
 */
public final class FeatureFlags implements AuthCallback {
    public final JsInjectionHost runner;
    public final int kind;
    public final Object interceptor;

    public FeatureFlags(JsInjectionHost runner, int kind, Object interceptor) {
        this.runner = runner;
        this.kind = kind;
        this.interceptor = interceptor;
    }

    @Override
    public void onError(CharSequence error) {
        // An error and a rejected match both send the interceptor back to its first step.
        restart();
    }

    @Override
    public void onFailed() {
        restart();
    }

    @Override
    public void onSucceeded() {
        // Any kind other than 3 is taken as a LoginStateInterceptor, and the cast throws if the
        // interceptor is not one.
        if (kind == 3) {
            BiometricLoginInterceptor login = (BiometricLoginInterceptor) interceptor;
            // The fill script is handed over before the step advances, so a later match never sees
            // step 5 without it.
            runner.runInjection(login.loginRunner);
            // Step 5 lets the next match run the success script.
            login.step = 5;
        } else {
            LoginStateInterceptor login = (LoginStateInterceptor) interceptor;
            runner.runInjection(login.successRunner);
            // State 4 lets the next match run the fallback script and then press the button.
            login.state = 4;
        }
    }

    private void restart() {
        // Step or state 1 is where the interceptor begins its flow.
        if (kind == 3) {
            ((BiometricLoginInterceptor) interceptor).step = 1;
        } else {
            ((LoginStateInterceptor) interceptor).state = 1;
        }
    }
}
