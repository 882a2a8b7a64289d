/*
 * Bar button holding only an id plus plain and active ViewFeature icons; all three decide
 * equality, hash and text form.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonNativeCallback extends BarButton {
    public final String id;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;
    
    public BarButtonNativeCallback(String id, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }
    
    @Override
    public String getId() {
        return id;
    }

    /**
     * Intrinsics.areEqual on each field lets equality accept null ids and icons.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BarButtonNativeCallback)) {
            return false;
        } else {
            if (!Intrinsics.areEqual(id, ((BarButtonNativeCallback)other).id)) {
                return false;
            } else if (!Intrinsics.areEqual(icon, ((BarButtonNativeCallback)other).icon)) {
                return false;
            } else {
                return Intrinsics.areEqual(activeIcon, ((BarButtonNativeCallback)other).activeIcon);
            }
        }
    }
    
    /**
     * Unlike the sibling buttons, id is dereferenced here, so hashing needs a non-null id and
     * icon; only a null activeIcon is allowed and adds 0. Example: hashes 1, 2 and 3 give (1 * 31
     * + 2) * 31 + 3 = 1026.
     */
    @Override
    public int hashCode() {
        int shifted = (id.hashCode() * 31 + icon.hashCode()) * 31;
        ViewFeature active = activeIcon;
        return shifted + (active == null ? 0 : active.hashCode());
    }
    
    @Override
    public String toString() {
        return "BarButtonNativeCallback" + '(' + "id=" + id + ", icon=" + icon + ", activeIcon=" + activeIcon + ')';
    }
}
