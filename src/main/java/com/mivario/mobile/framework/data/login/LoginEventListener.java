package com.mivario.mobile.framework.data.login;

/**
 * Receives the login state's events; each callback does nothing unless a listener overrides it.
 */
public abstract class LoginEventListener {
    public void onLoggedIn() {
    }

    public void onLoggedOut() {
    }

    public void onLoginFailed() {
    }

    public void onLoginRequired() {
    }

    public void onLoginSuccessful() {
    }

    /**
     * Re-login is its own event, apart from onLoginRequired. A listener of one does not hear the
     * other.
     */
    public void onReLoginRequired() {
    }
}
