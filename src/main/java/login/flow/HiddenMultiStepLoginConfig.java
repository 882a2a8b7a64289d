/*
 * Holds the single URL that a hidden multi-step login view starts on. Equality, hashing and text
 * are based on that URL alone.
 */
package login.flow;

import kotlin.jvm.internal.Intrinsics;

public final class HiddenMultiStepLoginConfig {
    public final String targetLoggedInUrl;

    public HiddenMultiStepLoginConfig(String targetLoggedInUrl2) {
        // Rejecting null here lets hashCode dereference the field without a check.
        // MultiStepLoginView's second constructor passes this URL to its base section as the
        // starting page.
        Intrinsics.checkNotNullParameter(targetLoggedInUrl2, "targetLoggedInUrl");
        this.targetLoggedInUrl = targetLoggedInUrl2;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((this == obj ? 1 : 0) != 0) {
            return true;
        }
        if (!(obj instanceof HiddenMultiStepLoginConfig)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetLoggedInUrl, ((HiddenMultiStepLoginConfig) obj).targetLoggedInUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.targetLoggedInUrl.hashCode();
    }

    @Override
    public final String toString() {
        return "HiddenMultiStepLoginConfig(targetLoggedInUrl=" + this.targetLoggedInUrl + ')';
    }
}
