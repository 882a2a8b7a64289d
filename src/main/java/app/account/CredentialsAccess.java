package app.account;

import app.auth.CredentialsStore;

/**
 * The main screen's hold on the stored login credentials.
 */
public final class CredentialsAccess {
    /**
     * mode is kept as given, and nothing here checks it.
     */
    public final int mode;
    public final CredentialsStore store;

    public CredentialsAccess(int mode, CredentialsStore store) {
        this.mode = mode;
        this.store = store;
    }
}
