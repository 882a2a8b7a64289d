/*
 * Value holder for a bar button with final fields: an id, a urlPattern and two ViewFeature icons,
 * one for the active state. Its equals, hashCode and toString read the same four fields, so
 * instances built from equal arguments compare and hash alike.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonBarcodeScanner extends BarButton {
    public final String id;
    public final String urlPattern;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonBarcodeScanner(String id, String urlPattern, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.urlPattern = urlPattern;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    /**
     * Each field goes through Intrinsics.areEqual, which counts two nulls as equal and otherwise
     * calls equals, so a null field compares without error.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonBarcodeScanner))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonBarcodeScanner)other).id))
            return false;

        if (!Intrinsics.areEqual(urlPattern, ((BarButtonBarcodeScanner)other).urlPattern))
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonBarcodeScanner)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonBarcodeScanner)other).activeIcon);
    }
    
    /**
     * Classic 31-multiplier chain in field order; a null id or activeIcon adds 0, but urlPattern
     * and icon are dereferenced, so hashing needs them non-null.
     */
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = (result * 31) + urlPattern.hashCode();
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        int shifted = result * 31;
        result = active == null ? 0 : active.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonBarcodeScanner(id=" + id + ", urlPattern=" + urlPattern + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
