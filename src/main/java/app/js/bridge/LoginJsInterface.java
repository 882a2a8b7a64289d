package app.js.bridge;

/**
 * The login session's interface for the page, added when the app keeps track of the login. No
 * code here calls a JavaScript method of it, so it holds only its dependency and its name.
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
}
