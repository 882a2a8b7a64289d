package androidx.biometric;

/**
 * Stand-in access to members that androidx.biometric 1.1.0 keeps package-private (the fingerprint
 * dialog's view model), for the copy of FingerprintDialogFragment's dialog reset in
 * app/browser/TaskRunnable kind 5.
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
}
