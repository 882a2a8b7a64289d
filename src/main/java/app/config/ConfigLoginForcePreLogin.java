/*
 * Immutable login setup that combines login settings, pre-login section data, a list of URLs to
 * hide, a logged-in state check and a persistent-login flag. The login settings and the state
 * check are passed to the BroadcastRegistration constructor and also kept in this class's own
 * fields. The two overrides hand back those same objects. Equality, hashing and the text form
 * cover all five fields.
 */
package app.config;

import app.client.LoggedInStateCheck;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class ConfigLoginForcePreLogin extends BroadcastRegistration {
    public final ConfigLoginInfo loginData;
    public final Section preLoginData;
    public final List urlsToHide;
    public final LoggedInStateCheck loggedInStateCheck;
    public final boolean isPersistentLoginEnabled;

    /**
     * urlsToHide is stored by reference, so later changes to the passed ArrayList are visible
     * through this object.
     */
    public ConfigLoginForcePreLogin(ConfigLoginInfo loginData, Section preLoginData, ArrayList urlsToHide, LoggedInStateCheck loggedInStateCheck, boolean isPersistentLoginEnabled) {
        super(loginData, loggedInStateCheck);
        this.loginData = loginData;
        this.preLoginData = preLoginData;
        this.urlsToHide = urlsToHide;
        this.loggedInStateCheck = loggedInStateCheck;
        this.isPersistentLoginEnabled = isPersistentLoginEnabled;
    }

    /**
     * Returns the state check given to the constructor, the same object passed to super.
     */
    @Override
    public final LoggedInStateCheck buildContent() {
        return this.loggedInStateCheck;
    }

    /**
     * Returns the login settings given to the constructor, the same object passed to super.
     */
    @Override
    public final ConfigLoginInfo createState() {
        return this.loginData;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigLoginForcePreLogin)) {
            return false;
        }
        ConfigLoginForcePreLogin that = (ConfigLoginForcePreLogin) obj;
        ConfigLoginInfo ret = that.loginData;
        if (!Intrinsics.areEqual(this.loginData, ret)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.preLoginData, that.preLoginData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.urlsToHide, that.urlsToHide)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loggedInStateCheck, that.loggedInStateCheck)) {
            return false;
        }
        return this.isPersistentLoginEnabled == that.isPersistentLoginEnabled;
    }

    @Override
    public final int hashCode() {
        // Computes (((loginDataHash*31 + preLoginDataHash)*31 + urlsToHideHash)*31 +
        // stateCheckHash)*31 + (1 or 0 for the flag). All four object fields are dereferenced, so
        // none may be null when hashing.
        return ((this.loggedInStateCheck.hashCode() + ((this.urlsToHide.hashCode() + ((this.preLoginData.hashCode() + (this.loginData.hashCode() * 31)) * 31)) * 31)) * 31) + (this.isPersistentLoginEnabled ? 1 : 0);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigLoginForcePreLogin(loginData=");
        sb.append(this.loginData);
        sb.append(", preLoginData=");
        sb.append(this.preLoginData);
        sb.append(", urlsToHide=");
        sb.append(this.urlsToHide);
        sb.append(", loggedInStateCheck=");
        sb.append(this.loggedInStateCheck);
        sb.append(", isPersistentLoginEnabled=");
        sb.append(this.isPersistentLoginEnabled);
        sb.append(')');
        return sb.toString();
    }
}
