/*
 * Three-selector value holder (form, password field and submit button), shaped like
 * AuthSelectorsFirstStage but without the username selector.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class AuthSelectorsSecondStage {
    public final String formSelector;
    public final String passwordFieldSelector;
    public final String submitButtonSelector;

    /**
     * formSelector and submitButtonSelector must be non-null here. passwordFieldSelector goes to
     * ConfigHelpers.hashCombine with the seed formSelector.hashCode()*31, and the submit
     * selector's hash is added last without a further multiply.
     */
    @Override
    public final int hashCode() {
        int hashCode = this.formSelector.hashCode() * 31;
        String str = this.passwordFieldSelector;
        return ConfigHelpers.hashCombine(str, hashCode, 31) + this.submitButtonSelector.hashCode();
    }

    public final String toString() {
        return ConfigHelpers.appendStringAndChar(new StringBuilder("ConfigAuthSelectorsSecondStage(formSelector=").append(this.formSelector).append(", passwordFieldSelector=").append(this.passwordFieldSelector).append(", submitButtonSelector="), this.submitButtonSelector, ')');
    }

    /**
     * Does no argument checks and keeps the strings as given.
     */
    public AuthSelectorsSecondStage(String str, String str2, String str3) {
        this.formSelector = str;
        this.passwordFieldSelector = str2;
        this.submitButtonSelector = str3;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AuthSelectorsSecondStage)) {
            return false;
        }
        AuthSelectorsSecondStage authSelectorsSecondStage = (AuthSelectorsSecondStage) obj;
        String str = authSelectorsSecondStage.formSelector;
        String str2 = this.formSelector;
        // Compares all three fields with the null-safe Intrinsics.areEqual.
        if (Intrinsics.areEqual(str2, str) && Intrinsics.areEqual(this.passwordFieldSelector, authSelectorsSecondStage.passwordFieldSelector) && Intrinsics.areEqual(this.submitButtonSelector, authSelectorsSecondStage.submitButtonSelector)) {
            return true;
        }
        return false;
    }

}
