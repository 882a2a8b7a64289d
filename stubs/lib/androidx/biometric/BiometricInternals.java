package androidx.biometric;

import java.util.concurrent.Executor;

/**
 * Stand-in access to members that androidx.biometric 1.1.0 keeps package-private (the fingerprint
 * dialog's view model), for the copy of FingerprintDialogFragment's dialog reset in
 * app/browser/TaskRunnable kind 5, and the view model's client executor and callback, for the copy
 * of BiometricPrompt's constructor in app/browser/MultiRoleDelegate kind 14.
 */
public final class BiometricInternals {
    private BiometricInternals() {
    }

    public static void setFingerprintDialogState(FingerprintDialogFragment fragment, int state) {
        fragment.mViewModel.setFingerprintDialogState(state);
    }

    public static void setFingerprintDialogHelpMessage(FingerprintDialogFragment fragment, CharSequence message) {
        fragment.mViewModel.setFingerprintDialogHelpMessage(message);
    }

    public static void setClientExecutor(BiometricViewModel viewModel, Executor executor) {
        viewModel.setClientExecutor(executor);
    }

    public static void setClientCallback(BiometricViewModel viewModel, BiometricPrompt.AuthenticationCallback callback) {
        viewModel.setClientCallback(callback);
    }
}
