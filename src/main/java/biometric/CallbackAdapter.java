package biometric;

import androidx.biometric.BiometricPrompt;

import kotlin.jvm.internal.Intrinsics;

/**
 * Passes each prompt result to the primary callback first, then the secondary one. After an error
 * or a success it drops both and clears the owner's pending request, so one adapter reports at
 * most one outcome.
 */
public final class CallbackAdapter extends BiometricPrompt.AuthenticationCallback {
    public final BiometricPromptCompat owner;
    public AuthCallback secondaryCallback;
    public AuthCallback primaryCallback;

    public CallbackAdapter(BiometricPromptCompat owner, AuthCallback primaryCallback, AuthCallback secondaryCallback) {
        this.owner = owner;
        this.primaryCallback = primaryCallback;
        this.secondaryCallback = secondaryCallback;
    }

    @Override
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        AuthCallback call = this.primaryCallback;
        if (call != null) {
            call.onError((CharSequence) errString);
        }

        call = this.secondaryCallback;
        if (call != null) {
            call.onError((CharSequence) errString);
        }

        // With both references cleared, any later event from the same prompt reaches no callback.
        this.primaryCallback = (AuthCallback) null;
        this.secondaryCallback = (AuthCallback) null;
        this.owner.pendingRequest = (BiometricPrompt) null;
    }

    @Override
    public final void onAuthenticationFailed() {
        AuthCallback call = this.primaryCallback;
        if (call != null) {
            call.onFailed();
        }

        call = this.secondaryCallback;
        if (call != null) {
            call.onFailed();
        }

        // The prompt stays up after an unrecognized attempt, so both callbacks stay to report a
        // retry in it. The pending request is cleared, so a next prompt starts without cancelling
        // this one.
        this.owner.pendingRequest = (BiometricPrompt) null;
    }

    @Override
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        AuthCallback call = this.primaryCallback;
        if (call != null) {
            call.onSucceeded();
        }

        call = this.secondaryCallback;
        if (call != null) {
            call.onSucceeded();
        }

        this.primaryCallback = (AuthCallback) null;
        this.secondaryCallback = (AuthCallback) null;
        this.owner.pendingRequest = (BiometricPrompt) null;
    }
}
