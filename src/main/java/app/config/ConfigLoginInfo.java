/*
 * Immutable bundle of login settings: four feature flags, optional default credentials, optional
 * selectors for two authentication stages, and a target logged-in URL. Equality, hashing and the
 * text form all run over the nine fields in declaration order. hashCode treats targetLoggedInUrl
 * as required. The other five reference fields may be null and are handled without dereferencing.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigLoginInfo {
    /**
     * The four flags are compared first in equals and each adds 1 or 0 to the hash.
     */
    public final boolean isFormDetectionEnabled;
    public final boolean shouldPreFillUserName;
    public final boolean isBiometricsEnabled;
    public final boolean shouldUseDefaultCredentials;
    /**
     * defaultUserName, defaultPassword and both selector stages may be null. equals treats two
     * nulls as equal, and hashCode counts each null as 0.
     */
    public final String defaultUserName;
    public final String defaultPassword;
    public final AuthSelectorsFirstStage authSelectorsFirstStage;
    public final AuthSelectorsSecondStage authSelectorsSecondStage;
    /**
     * The only reference field that hashCode dereferences without a null check, so it must be
     * non-null before hashing.
     */
    public final String targetLoggedInUrl;

    public ConfigLoginInfo(boolean isFormDetectionEnabled, boolean shouldPreFillUserName, boolean isBiometricsEnabled, boolean shouldUseDefaultCredentials, String defaultUserName, String defaultPassword, AuthSelectorsFirstStage authSelectorsFirstStage, AuthSelectorsSecondStage authSelectorsSecondStage, String targetLoggedInUrl) {
        this.isFormDetectionEnabled = isFormDetectionEnabled;
        this.shouldPreFillUserName = shouldPreFillUserName;
        this.isBiometricsEnabled = isBiometricsEnabled;
        this.shouldUseDefaultCredentials = shouldUseDefaultCredentials;
        this.defaultUserName = defaultUserName;
        this.defaultPassword = defaultPassword;
        this.authSelectorsFirstStage = authSelectorsFirstStage;
        this.authSelectorsSecondStage = authSelectorsSecondStage;
        this.targetLoggedInUrl = targetLoggedInUrl;
    }

    /**
     * Checks the boolean flags before the string and selector fields and returns false at the
     * first mismatch. Intrinsics.areEqual treats two nulls as equal and otherwise calls equals on
     * the first value.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigLoginInfo)) {
            return false;
        }
        ConfigLoginInfo that = (ConfigLoginInfo) obj;
        boolean isFormDetectionEnabled = that.isFormDetectionEnabled;
        if (this.isFormDetectionEnabled != isFormDetectionEnabled) {
            return false;
        }
        if (this.shouldPreFillUserName != that.shouldPreFillUserName) {
            return false;
        }
        if (this.isBiometricsEnabled != that.isBiometricsEnabled) {
            return false;
        }
        if (this.shouldUseDefaultCredentials != that.shouldUseDefaultCredentials) {
            return false;
        }
        if (!Intrinsics.areEqual(this.defaultUserName, that.defaultUserName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.defaultPassword, that.defaultPassword)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authSelectorsFirstStage, that.authSelectorsFirstStage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.authSelectorsSecondStage, that.authSelectorsSecondStage)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetLoggedInUrl, that.targetLoggedInUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Starts from the first flag and folds each further field with multiplier 31; int overflow
        // simply wraps. Example: flags true, false, false, false give 1, 31, 961 and 29791 after
        // the first four steps. With the four optional fields null, the next four steps only
        // multiply by 31, and the URL hash is added last.
        int result = this.isFormDetectionEnabled ? 1 : 0;
        result = 31 * result + (this.shouldPreFillUserName ? 1 : 0);
        result = 31 * result + (this.isBiometricsEnabled ? 1 : 0);
        result = 31 * result + (this.shouldUseDefaultCredentials ? 1 : 0);
        result = 31 * result + (this.defaultUserName == null ? 0 : this.defaultUserName.hashCode());
        result = 31 * result + (this.defaultPassword == null ? 0 : this.defaultPassword.hashCode());
        result = 31 * result + (this.authSelectorsFirstStage == null ? 0 : this.authSelectorsFirstStage.hashCode());
        result = 31 * result + (this.authSelectorsSecondStage != null ? this.authSelectorsSecondStage.hashCode() : 0);
        return 31 * result + this.targetLoggedInUrl.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigLoginInfo(isFormDetectionEnabled=");
        sb.append(this.isFormDetectionEnabled);
        sb.append(", shouldPreFillUserName=");
        sb.append(this.shouldPreFillUserName);
        sb.append(", isBiometricsEnabled=");
        sb.append(this.isBiometricsEnabled);
        sb.append(", shouldUseDefaultCredentials=");
        sb.append(this.shouldUseDefaultCredentials);
        sb.append(", defaultUserName=");
        sb.append(this.defaultUserName);
        sb.append(", defaultPassword=");
        sb.append(this.defaultPassword);
        sb.append(", authSelectorsFirstStage=");
        sb.append(this.authSelectorsFirstStage);
        sb.append(", authSelectorsSecondStage=");
        sb.append(this.authSelectorsSecondStage);
        sb.append(", targetLoggedInUrl=");
        sb.append(this.targetLoggedInUrl);
        sb.append(')');
        return sb.toString();
    }
}
