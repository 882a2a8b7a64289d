package app.js.bridge;

import android.webkit.JavascriptInterface;

import app.auth.CredentialsStore;
import app.auth.LoginStateManager;

/**
 * The login session's interface for the page, added when the app keeps track of the login: the
 * login form's submit listener (interface.js) hands it what the user typed, which the login
 * session's credentials store keeps encrypted for the next login.
 */
public final class LoginJsInterface implements JsInterface {
    public final Object loginSession;

    public LoginJsInterface(Object loginSession) {
        this.loginSession = loginSession;
    }

    @Override
    public String getName() {
        return "bryj_login";
    }

    /** A field the form does not have comes as null and leaves the stored value as it is. */
    @JavascriptInterface
    public void saveCredentials(String login, String password) {
        // Called on the web view's JavaScript bridge thread, not the main thread; loginSession
        // must be a LoginStateManager.
        CredentialsStore store = ((LoginStateManager) this.loginSession).loginInfo;
        store.login = login;
        store.password = password;
        // Saved only after both fields are set, so the stored pair comes from a single call.
        store.saveCredentials();
    }
}
