package permissions;

/**
 * The answer to a runtime permission request.
 */
public enum PermissionStatus {
    /**
     * The enum has only two outcomes; nothing here stands for a request with no answer yet.
     */
    GRANTED,
    DENIED
}
