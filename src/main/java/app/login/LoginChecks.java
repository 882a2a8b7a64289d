package app.login;

import app.config.BroadcastRegistration;
import app.config.ConfigLoginInfo;

/**
 * Checks on the login config.
 */
public final class LoginChecks {
    private LoginChecks() {
    }

    /** Whether the login's forms are looked for on the pages, which the login stages need. */
    public static boolean isEnabled(BroadcastRegistration login) {
        ConfigLoginInfo info = login.createState();
        // A login without info counts as not enabled.
        return info != null && info.isFormDetectionEnabled;
    }
}
