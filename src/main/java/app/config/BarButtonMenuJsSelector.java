/*
 * Value holder with final fields for a menu button: an id, a jsSelector string, the
 * hideButtonWhenNotAvailable flag and plain and active icons. It extends SectionBase rather than
 * BarButton, yet overrides getId the same way, and all five fields drive equals, hashCode and
 * toString.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonMenuJsSelector extends SectionBase {
    public final String id;
    public final String jsSelector;
    /**
     * The flag takes part in equality and adds 1 when true or 0 when false to the hash.
     */
    public final boolean hideButtonWhenNotAvailable;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonMenuJsSelector(String id, String jsSelector, boolean hideButtonWhenNotAvailable, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.jsSelector = jsSelector;
        this.hideButtonWhenNotAvailable = hideButtonWhenNotAvailable;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonMenuJsSelector))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonMenuJsSelector)other).id))
            return false;

        if (!Intrinsics.areEqual(jsSelector, ((BarButtonMenuJsSelector)other).jsSelector))
            return false;

        if (hideButtonWhenNotAvailable != ((BarButtonMenuJsSelector)other).hideButtonWhenNotAvailable)
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonMenuJsSelector)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonMenuJsSelector)other).activeIcon);
    }
    
    /**
     * Chains the fields in declaration order with factor 31. If every object hash is 0 and the
     * flag is true, the flag's 1 is multiplied twice more by 31, giving 961. A null id or
     * activeIcon adds 0, but jsSelector and icon must be non-null.
     */
    public int hashCode() {
        int idHash = id == null ? 0 : id.hashCode();
        int result = ((idHash * 31) + jsSelector.hashCode()) * 31 + (hideButtonWhenNotAvailable ? 1 : 0);
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        int shifted = result * 31;
        result = (active == null ? 0 : active.hashCode());
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonMenuJsSelector(id=" + id + ", jsSelector=" + jsSelector + ", hideButtonWhenNotAvailable=" + hideButtonWhenNotAvailable + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
