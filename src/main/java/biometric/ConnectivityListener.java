package biometric;

/**
 * The biometrics manager that the login interceptors ask to confirm the user before they fill in
 * stored credentials; {@link BiometricPromptCompat} shows the prompt.
 */
public interface ConnectivityListener {
    /**
     * Shows the prompt; callback hears at most one outcome.
     */
    void authenticate(AuthCallback callback);
}
