/*
 * Immutable value type for a bar button holding an id, a list of menu items and a normal and an
 * active icon feature. equals, hashCode and toString each walk the four fields in that same order.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class BarButtonMenuHamburger extends SectionBase {
    public final String id;
    public final List menuItems;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;

    /**
     * The menuItems list is stored by reference with no copy. Later changes a caller makes to that
     * ArrayList therefore show up in this object's equality, hash and text form.
     */
    public BarButtonMenuHamburger(String id, ArrayList menuItems, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.menuItems = menuItems;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BarButtonMenuHamburger)) {
            return false;
        }
        BarButtonMenuHamburger that = (BarButtonMenuHamburger) obj;
        String id = that.id;
        String s = this.id;
        if (!Intrinsics.areEqual(s, id)) {
            return false;
        }
        // List equality compares elements pairwise and in order. Two buttons with the same items
        // in a different order are not equal.
        if (!Intrinsics.areEqual(this.menuItems, that.menuItems)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.icon, that.icon)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.activeIcon, that.activeIcon)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes ((idHash*31 + menuItemsHash)*31 + iconHash)*31 + activeIconHash. id and
        // activeIcon may be null and count as 0, while menuItems and icon are dereferenced and
        // must be non-null.
        return (this.activeIcon != null ? this.activeIcon.hashCode() : 0) + ((this.icon.hashCode() + ((this.menuItems.hashCode() + ((this.id == null ? 0 : this.id.hashCode()) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BarButtonMenuHamburger(id=");
        sb.append(this.id);
        sb.append(", menuItems=");
        sb.append(this.menuItems);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", activeIcon=");
        sb.append(this.activeIcon);
        sb.append(')');
        return sb.toString();
    }
}
