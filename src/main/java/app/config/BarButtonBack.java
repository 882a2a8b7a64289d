/*
 * Immutable value type for a bar button that holds an id plus a normal and an active icon feature.
 * Equality, hashing and the text form are all built from those three fields.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonBack extends BarButton {
    public final String id;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;

    /**
     * Stores the three references exactly as given and checks none of them here. hashCode later
     * needs icon to be non-null.
     */
    public BarButtonBack(String id, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.icon = icon;
        this.activeIcon = activeIcon;
    }

    @Override
    public final String getId() {
        return this.id;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BarButtonBack)) {
            return false;
        }
        BarButtonBack that = (BarButtonBack) other;
        String id = that.id;
        if (!Intrinsics.areEqual(this.id, id)) {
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
        // Folds the fields with multiplier 31: ((idHash*31 + iconHash)*31) + activeIconHash. A
        // null id or activeIcon counts as 0, but icon is dereferenced directly. The trailing + 0
        // does not change the value.
        return (((this.activeIcon != null ? this.activeIcon.hashCode() : 0) + (this.icon.hashCode() + ((this.id == null ? 0 : this.id.hashCode()) * 31)) * 31))
                + 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BarButtonBack(id=");
        sb.append(this.id);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", activeIcon=");
        sb.append(this.activeIcon);
        sb.append(')');
        return sb.toString();
    }
}
