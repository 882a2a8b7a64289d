/*
 * Toggle bar button pairing an id with a jsScript string and plain and active icons; equality,
 * hash and text form use all four.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonToggleJsScript extends BarButton {
    public final String id;
    public final String jsScript;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    @Override
    public String getId() {
        return id;
    }
    
    public BarButtonToggleJsScript(String id, String jsScript, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.jsScript = jsScript;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    /**
     * Each field comparison goes through Intrinsics.areEqual, so two buttons with null in the same
     * field still match.
     */
    public boolean equals(Object other) {
        if (this == other)
            return true;
        
        if (!(other instanceof BarButtonToggleJsScript))
            return false;
        
        if (!Intrinsics.areEqual(id, ((BarButtonToggleJsScript)other).id))
            return false;

        if (!Intrinsics.areEqual(jsScript, ((BarButtonToggleJsScript)other).jsScript))
            return false;

        if (!Intrinsics.areEqual(icon, ((BarButtonToggleJsScript)other).icon))
            return false;

        return Intrinsics.areEqual(activeIcon, ((BarButtonToggleJsScript)other).activeIcon);
    }
    
    /**
     * Folds id, jsScript, icon and activeIcon with factor 31; only id and activeIcon may be null,
     * each then counting as 0. With an id hash of 1 and the rest 0, the result is 1 * 31^3 =
     * 29791.
     */
    public int hashCode() {
        int result = id == null ? 0 : id.hashCode();
        result = (result * 31) + jsScript.hashCode();
        result = (result * 31) + icon.hashCode();
        ViewFeature active = activeIcon;
        int shifted = result * 31;
        result = active == null ? 0 : active.hashCode();
        return shifted + result;
    }
    
    public String toString() {
        return "BarButtonToggleJsScript(id=" + id + ", jsScript=" + jsScript + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
