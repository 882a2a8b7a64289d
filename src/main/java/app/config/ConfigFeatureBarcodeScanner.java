/*
 * ConfigFeature recording an int position code and a urlPattern string. The position is checked in
 * the constructor, compared raw in equals, hashed through ConfigHelpers.toZeroBased and printed
 * through ConfigHelpers.popupPositionName.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import app.browser.ArgumentChecks;

public final class ConfigFeatureBarcodeScanner extends ConfigFeature {
    public final int position;
    public final String urlPattern;
    
    public ConfigFeatureBarcodeScanner(int position, String urlPattern) {
        super();
        // The position is a one-based code; 0 stands for null and is rejected.
        ArgumentChecks.checkNotNull(position, "position");
        this.position = position;
        this.urlPattern = urlPattern;
    }
    
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof ConfigFeatureBarcodeScanner))
            return false;
        
        // Raw codes compare here while the hash uses toZeroBased(position), so equal positions
        // still hash alike.
        if (position != (((ConfigFeatureBarcodeScanner)obj).position))
            return false;

        return Intrinsics.areEqual(urlPattern, ((ConfigFeatureBarcodeScanner)obj).urlPattern);
    }
    
    /**
     * urlPattern is dereferenced, so hashing needs it non-null even though equals accepts null
     * through Intrinsics.areEqual.
     */
    public int hashCode() {
        int a = ConfigHelpers.toZeroBased(position);
        return (a * 31) + urlPattern.hashCode();
    }
    
    public String toString() {
        return "ConfigFeatureBarcodeScanner"
                + "("
                + "position" + "=" + ConfigHelpers.popupPositionName(position)                + ", "
                + "urlPattern" + "=" + urlPattern
                + ")";
    }
}
