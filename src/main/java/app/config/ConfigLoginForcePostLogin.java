package app.config;

import app.client.LoggedInStateCheck;
import kotlin.jvm.internal.Intrinsics;

/**
 * Forced post-login configuration: login data and its logged-in check, handed to the superclass
 * as in the other login kinds.
 */
public final class ConfigLoginForcePostLogin extends BroadcastRegistration {
    public final ConfigLoginInfo loginData;
    public final LoggedInStateCheck loggedInStateCheck;

    public ConfigLoginForcePostLogin(ConfigLoginInfo loginData, LoggedInStateCheck loggedInStateCheck) {
        // The superclass gets the same two values, so createState and buildContent return what it
        // was given.
        super(loginData, loggedInStateCheck);
        this.loginData = loginData;
        this.loggedInStateCheck = loggedInStateCheck;
    }

    @Override
    public LoggedInStateCheck buildContent() {
        return loggedInStateCheck;
    }

    @Override
    public ConfigLoginInfo createState() {
        return loginData;
    }

    public boolean equals(Object other) {
        return this == other || (other instanceof ConfigLoginForcePostLogin
                && Intrinsics.areEqual(loginData, ((ConfigLoginForcePostLogin) other).loginData)
                && Intrinsics.areEqual(loggedInStateCheck, ((ConfigLoginForcePostLogin) other).loggedInStateCheck));
    }

    public int hashCode() {
        // A null check adds 0, so the hash is then loginData.hashCode() * 31; it covers the same
        // two fields that equals compares.
        return loginData.hashCode() * 31 + (loggedInStateCheck == null ? 0 : loggedInStateCheck.hashCode());
    }

    public String toString() {
        return "ConfigLoginForcePostLogin(loginData=" + loginData + ", loggedInStateCheck=" + loggedInStateCheck + ')';
    }
}
