package biometric;

/**
 * CallbackAdapter delivers at most one of these calls per authentication request.
 */
public interface AuthCallback {

    /**
     * Called when authentication has stopped with an error.
     *
     * @param error A description of the error.
     */
    void onError(CharSequence error);

    /**
     * Called when the presented credential was not recognized.
     */
    void onFailed();

    /**
     * Called when authentication has completed successfully.
     */
    void onSucceeded();
}
