/*
 * Pairs the URL a multi-step login view starts on with the URL patterns whose pages are covered by
 * a loading state. MultiStepLoginObserver passes urlsToHide to UrlHidingClient, and
 * MultiStepLoginView uses targetLoggedInUrl as its starting URL.
 */
package login.flow;

import app.config.ConfigCheckByUrl;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MultiStepLoginConfig {
    public final List<ConfigCheckByUrl> urlsToHide;
    public final String targetLoggedInUrl;

    public MultiStepLoginConfig(String str, List<ConfigCheckByUrl> list) {
        // Both fields are checked non-null, so equals and hashCode never need a null branch.
        Intrinsics.checkNotNullParameter(list, "urlsToHide");
        Intrinsics.checkNotNullParameter(str, "targetLoggedInUrl");
        // The list is stored by reference, so later changes to the caller's list show through
        // equals, hashCode and toString.
        this.urlsToHide = list;
        this.targetLoggedInUrl = str;
    }

    @Override
    public final boolean equals(Object obj) {
        if ((this == obj ? 1 : 0) != 0) {
            return true;
        }
        if (!(obj instanceof MultiStepLoginConfig)) {
            return false;
        }
        MultiStepLoginConfig multiStepLoginConfig = (MultiStepLoginConfig) obj;
        if (!Intrinsics.areEqual(this.urlsToHide, multiStepLoginConfig.urlsToHide)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.targetLoggedInUrl, multiStepLoginConfig.targetLoggedInUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, a list hash of 1 and a URL hash of 5 give 1 * 31 + 5 = 36.
        return (this.urlsToHide.hashCode() * 31) + this.targetLoggedInUrl.hashCode();
    }

    @Override
    public final String toString() {
        return "MultiStepLoginConfig(urlsToHide=" + this.urlsToHide + ", targetLoggedInUrl=" + this.targetLoggedInUrl + ')';
    }
}
