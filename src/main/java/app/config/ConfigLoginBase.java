/*
 * A value holder that pairs a ConfigLoginInfo with a LoggedInStateCheck and passes both to the
 * BroadcastRegistration constructor. buildContent returns the check and createState returns the
 * login info. Equality, hashing and toString all use both fields.
 */
package app.config;

import app.client.LoggedInStateCheck;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginBase extends BroadcastRegistration {
    public final ConfigLoginInfo loginData;
    public final LoggedInStateCheck loggedInStateCheck;

    public ConfigLoginBase(ConfigLoginInfo configLoginInfo, LoggedInStateCheck loggedInStateCheck2) {
        super(configLoginInfo, loggedInStateCheck2);
        this.loginData = configLoginInfo;
        this.loggedInStateCheck = loggedInStateCheck2;
    }

    @Override
    public final LoggedInStateCheck buildContent() {
        return this.loggedInStateCheck;
    }

    @Override
    public final ConfigLoginInfo createState() {
        return this.loginData;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((this == obj ? 1 : 0) != 0) {
            return true;
        }
        if (!(obj instanceof ConfigLoginBase)) {
            return false;
        }
        ConfigLoginBase configLoginBase = (ConfigLoginBase) obj;
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to equals, so either
        // field may be null here.
        if (!Intrinsics.areEqual(this.loginData, configLoginBase.loginData)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.loggedInStateCheck, configLoginBase.loggedInStateCheck)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes 31 times the loginData hash plus the check's hash, with a null check counting
        // as 0. For example, hashes 2 and null give 62. loginData is dereferenced directly, so it
        // must be non-null here.
        int hashCode = this.loginData.hashCode() * 31;
        LoggedInStateCheck loggedInStateCheck2 = this.loggedInStateCheck;
        return hashCode + (loggedInStateCheck2 == null ? 0 : loggedInStateCheck2.hashCode());
    }

    @Override
    public final String toString() {
        return "ConfigLoginBase(loginData=" + this.loginData + ", loggedInStateCheck=" + this.loggedInStateCheck + ')';
    }
}
