/*
 * LoggedInStateCheck built from two URL checks, one for login success and one for logout, with
 * equality and hashing over both.
 */
package app.config;

import app.client.LoggedInStateCheck;
import kotlin.jvm.internal.Intrinsics;

public final class UrlLoginCheck extends LoggedInStateCheck {
    public final ConfigCheckByUrl loginSuccessCheck;
    public final ConfigCheckByUrl logoutCheck;

    /**
     * Neither check is validated here, but both must be non-null before hashCode is called.
     */
    public UrlLoginCheck(ConfigCheckByUrl configCheckByUrl, ConfigCheckByUrl configCheckByUrl2) {
        this.loginSuccessCheck = configCheckByUrl;
        this.logoutCheck = configCheckByUrl2;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UrlLoginCheck)) {
            return false;
        }
        UrlLoginCheck urlLoginCheck = (UrlLoginCheck) obj;
        if (Intrinsics.areEqual(this.loginSuccessCheck, urlLoginCheck.loginSuccessCheck) && Intrinsics.areEqual(this.logoutCheck, urlLoginCheck.logoutCheck)) {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Order matters: swapping the two checks gives a different hash, just as equals treats
        // them as separate positions.
        return this.logoutCheck.hashCode() + (this.loginSuccessCheck.hashCode() * 31);
    }

    public final String toString() {
        return "ConfigLoggedInCheckByUrl(loginSuccessCheck=" + this.loginSuccessCheck + ", logoutCheck=" + this.logoutCheck + ")";
    }

}
