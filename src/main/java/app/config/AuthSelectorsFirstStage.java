/*
 * Value holder for four selector strings (form, username field, password field and submit button)
 * that are compared, hashed and printed field by field.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class AuthSelectorsFirstStage {
    public final String formSelector;
    public final String usernameFieldSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    /**
     * formSelector and submitButtonSelector are dereferenced and must be non-null, while a null
     * passwordFieldSelector adds 0. usernameFieldSelector goes to ConfigHelpers.hashCombine with
     * the running value formSelector.hashCode()*31.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.formSelector.hashCode() * 31;
        int hashCombine = ConfigHelpers.hashCombine(this.usernameFieldSelector, hashCode, 31);
        String str = this.passwordFieldSelector;
        return this.submitButtonSelector.hashCode() + ((hashCombine + (str == null ? 0 : str.hashCode())) * 31);
    }

    /**
     * Stores the four strings without checks, so the only nullness rules come from hashCode.
     */
    public AuthSelectorsFirstStage(String str, String str2, String str3, String str4) {
        this.formSelector = str;
        this.usernameFieldSelector = str2;
        this.passwordFieldSelector = str3;
        this.submitButtonSelector = str4;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthSelectorsFirstStage)) {
            return false;
        }
        AuthSelectorsFirstStage authSelectorsFirstStage = (AuthSelectorsFirstStage) obj;
        String str = authSelectorsFirstStage.formSelector;
        String str2 = this.formSelector;
        // Null-safe comparison of all four selectors, in which two null password selectors count
        // as equal.
        if (Intrinsics.areEqual(str2, str) && Intrinsics.areEqual(this.usernameFieldSelector, authSelectorsFirstStage.usernameFieldSelector) && Intrinsics.areEqual(this.passwordFieldSelector, authSelectorsFirstStage.passwordFieldSelector) && Intrinsics.areEqual(this.submitButtonSelector, authSelectorsFirstStage.submitButtonSelector)) {
            return true;
        }
        return false;
    }

    public final String toString() {
        // The last selector and the closing ')' go through ConfigHelpers.appendStringAndChar,
        // which yields the returned string.
        return ConfigHelpers.appendStringAndChar(new StringBuilder("ConfigAuthSelectorsFirstStage(formSelector=").append(this.formSelector).append(", usernameFieldSelector=").append(this.usernameFieldSelector).append(", passwordFieldSelector=").append(this.passwordFieldSelector).append(", submitButtonSelector="), this.submitButtonSelector, ')');
    }

}
