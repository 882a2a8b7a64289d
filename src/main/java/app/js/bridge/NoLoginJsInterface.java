package app.js.bridge;

/**
 * Takes the login interface's name when the app does not keep track of the login; it offers
 * the page nothing.
 */
public final class NoLoginJsInterface implements JsInterface {
    @Override
    public String getName() {
        // Same name as LoginJsInterface, so the page finds an object under it either way.
        return "bryj_login";
    }
}
