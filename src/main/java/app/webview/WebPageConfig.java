/*
 * Holds the settings of one web page section in final fields, as a value. equals compares all ten
 * fields in declaration order, and hashCode folds them with the multiplier 31, so equal configs
 * hash alike. BrowserState reads externalLinkPolitic for link handling and
 * shouldShowTransitionLoader for the progress view.
 */
package app.webview;

import app.config.ConfigHelpers;
import app.config.ConfigStyle;
import app.config.ExternalLinkPoliticsSet;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class WebPageConfig {
    public final boolean shouldPreventZooming;
    public final boolean allowPullToRefresh;
    public final String userAgentSuffix;
    public final boolean shouldShowTransitionLoader;
    public final int maxPercentageTransitionLoaderShown;
    public final boolean shouldPreventScrollingWhileLoading;
    public final List handlesUrls;
    /**
     * May be null. hashCode then adds 0 for it, and equals treats two nulls as equal.
     */
    public final BarcodeFeature barcodeScannerButtonPattern;
    /**
     * Holds the custom politics list and the sameDomain and differentDomain fallbacks that
     * BrowserState.handleUrl applies.
     */
    public final ExternalLinkPoliticsSet externalLinkPolitic;
    public final ConfigStyle configStyle;

    public int hashCode() {
        // Each boolean counts as 1 or 0. Example: with the first two flags true, the result is
        // 1*31 = 31, then (31+1)*31 = 992; int overflow wraps around.
        int result = (this.shouldPreventZooming ? 1 : 0) * 31;
        result = (result + (this.allowPullToRefresh ? 1 : 0)) * 31;
        result = ConfigHelpers.hashCombine(this.userAgentSuffix, result, 31);
        // The percentage is added as a plain int between the loader flag and the scrolling flag,
        // which keeps the field order.
        result = ((result + (this.shouldShowTransitionLoader ? 1 : 0)) * 31 + this.maxPercentageTransitionLoaderShown) * 31;
        result = (result + (this.shouldPreventScrollingWhileLoading ? 1 : 0)) * 31;
        result = (this.handlesUrls.hashCode() + result) * 31;
        BarcodeFeature barcode = this.barcodeScannerButtonPattern;
        result = (result + (barcode == null ? 0 : barcode.hashCode())) * 31;
        result = (this.externalLinkPolitic.hashCode() + result) * 31;
        // configStyle comes last and is added without a trailing multiply.
        return this.configStyle.hashCode() + result;
    }

    public WebPageConfig(boolean shouldPreventZooming, boolean allowPullToRefresh, String userAgentSuffix, boolean shouldShowTransitionLoader, int maxPercentageTransitionLoaderShown, boolean shouldPreventScrollingWhileLoading, List handlesUrls, BarcodeFeature barcodeScannerButtonPattern, ExternalLinkPoliticsSet externalLinkPolitic, ConfigStyle configStyle) {
        // configStyle is the only argument checked here; a null configStyle throws at
        // construction.
        Intrinsics.checkNotNullParameter(configStyle, "configStyle");
        this.shouldPreventZooming = shouldPreventZooming;
        this.allowPullToRefresh = allowPullToRefresh;
        this.userAgentSuffix = userAgentSuffix;
        this.shouldShowTransitionLoader = shouldShowTransitionLoader;
        this.maxPercentageTransitionLoaderShown = maxPercentageTransitionLoaderShown;
        this.shouldPreventScrollingWhileLoading = shouldPreventScrollingWhileLoading;
        this.handlesUrls = handlesUrls;
        this.barcodeScannerButtonPattern = barcodeScannerButtonPattern;
        this.externalLinkPolitic = externalLinkPolitic;
        this.configStyle = configStyle;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof WebPageConfig)) {
            return false;
        } else {
            WebPageConfig that = (WebPageConfig) other;
            // Primitive fields are compared before objects, and the first difference returns
            // false.
            if (this.shouldPreventZooming != that.shouldPreventZooming) {
                return false;
            } else if (this.allowPullToRefresh != that.allowPullToRefresh) {
                return false;
            } else if (!Intrinsics.areEqual(this.userAgentSuffix, that.userAgentSuffix)) {
                return false;
            } else if (this.shouldShowTransitionLoader != that.shouldShowTransitionLoader) {
                return false;
            } else if (this.maxPercentageTransitionLoaderShown != that.maxPercentageTransitionLoaderShown) {
                return false;
            } else if (this.shouldPreventScrollingWhileLoading != that.shouldPreventScrollingWhileLoading) {
                return false;
            } else if (!Intrinsics.areEqual(this.handlesUrls, that.handlesUrls)) {
                return false;
            } else if (!Intrinsics.areEqual(this.barcodeScannerButtonPattern, that.barcodeScannerButtonPattern)) {
                return false;
            } else if (!Intrinsics.areEqual(this.externalLinkPolitic, that.externalLinkPolitic)) {
                return false;
            } else {
                return Intrinsics.areEqual(this.configStyle, that.configStyle);
            }
        }
    }

    public String toString() {
        return "WebPageConfig(shouldPreventZooming=" + this.shouldPreventZooming + ", allowPullToRefresh=" + this.allowPullToRefresh + ", userAgentSuffix=" + this.userAgentSuffix + ", shouldShowTransitionLoader=" + this.shouldShowTransitionLoader + ", maxPercentageTransitionLoaderShown=" + this.maxPercentageTransitionLoaderShown + ", shouldPreventScrollingWhileLoading=" + this.shouldPreventScrollingWhileLoading + ", handlesUrls=" + this.handlesUrls + ", barcodeScannerButtonPattern=" + this.barcodeScannerButtonPattern + ", externalLinkPolitic=" + this.externalLinkPolitic + ", configStyle=" + this.configStyle + ")";
    }
}
