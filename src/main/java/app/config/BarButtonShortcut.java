/*
 * Shortcut bar button with final fields: an id, a url and plain and active icons; all four fields
 * feed equals, hashCode and toString.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonShortcut extends BarButton {
    public final String id;
    public final String url;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonShortcut(String id, String url, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.url = url;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    /**
     * Compares the fields in declaration order and stops at the first mismatch;
     * Intrinsics.areEqual lets each comparison accept null.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonShortcut))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonShortcut)other).id))
            return false;

        if (!Intrinsics.areEqual(url, ((BarButtonShortcut)other).url))
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonShortcut)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonShortcut)other).activeIcon);
    }
    
    /**
     * A null id or activeIcon contributes 0, while url and icon are dereferenced and must be
     * non-null. Example: id null, url hash 5, icon hash 0 and activeIcon null give (0 * 31 + 5) *
     * 31 * 31 = 4805.
     */
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = (result * 31) + url.hashCode();
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        int shifted = result * 31;
        result = active == null ? 0 : active.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonShortcut(id=" + id + ", url=" + url + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
