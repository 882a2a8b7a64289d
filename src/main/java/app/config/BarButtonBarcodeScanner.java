package app.config;

/**
 * Immutable barcode-scanner button; urlPattern holds the pattern passed in.
 */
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
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonBarcodeScanner))
            return false;
        
        if (!d9.d_2.g(id, ((BarButtonBarcodeScanner)other).id))
            return false;

        if (!d9.d_2.g(urlPattern, ((BarButtonBarcodeScanner)other).urlPattern))
            return false;

        if (!d9.d_2.g(icon, ((BarButtonBarcodeScanner)other).icon))
            return false;

        return d9.d_2.g(activeIcon, ((BarButtonBarcodeScanner)other).activeIcon);
    }
    
    /**
     * The id may be null, but urlPattern and icon must be non-null.
     */
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = (result * 31) + urlPattern.hashCode();
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        // The last field is hashed without a following multiply, matching the order of the fields
        // in equals.
        int shifted = result * 31;
        result = active == null ? 0 : active.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonBarcodeScanner(id=" + id + ", urlPattern=" + urlPattern + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
