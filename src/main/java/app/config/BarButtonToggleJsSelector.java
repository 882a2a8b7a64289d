/*
 * Toggle bar button with final fields: an id, a jsSelector string, the hideButtonWhenNotAvailable
 * flag and plain and active icons. All five fields decide equality, hash and text form. Its fields
 * and hash layout match BarButtonMenuJsSelector, yet instances of the two classes never compare
 * equal, because each equals checks for its own type.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonToggleJsSelector extends BarButton {
    public final String id;
    public final String jsSelector;
    /**
     * Compared with plain != and hashed as 1 for true, 0 for false.
     */
    public final boolean hideButtonWhenNotAvailable;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonToggleJsSelector(String id, String jsSelector,
            boolean hideButtonWhenNotAvailable, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.jsSelector = jsSelector;
        this.hideButtonWhenNotAvailable = hideButtonWhenNotAvailable;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonToggleJsSelector))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonToggleJsSelector)other).id))
            return false;

        if (!Intrinsics.areEqual(jsSelector, ((BarButtonToggleJsSelector)other).jsSelector))
            return false;

        if (hideButtonWhenNotAvailable != ((BarButtonToggleJsSelector)other).hideButtonWhenNotAvailable)
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonToggleJsSelector)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonToggleJsSelector)other).activeIcon);
    }
    
    /**
     * Order matters here: id, jsSelector, flag, icon, activeIcon, each step multiplying by 31.
     * With all object hashes 0, a true flag yields 1 * 31 * 31 = 961. jsSelector and icon are
     * dereferenced and must be non-null.
     */
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = ((result * 31) + jsSelector.hashCode()) * 31 + (hideButtonWhenNotAvailable ? 1 : 0);
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        int shifted = result * 31;
        result = active == null ? 0 : active.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonToggleJsSelector(id=" + id + ", jsSelector=" + jsSelector + ", hideButtonWhenNotAvailable=" + hideButtonWhenNotAvailable + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
