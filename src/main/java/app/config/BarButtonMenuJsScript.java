/*
 * Immutable value type for a bar button that pairs an id and a JavaScript source string with a
 * normal and an active icon feature. It is compared, hashed and printed field by field.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class BarButtonMenuJsScript extends SectionBase {
    public final String id;
    /**
     * Kept as raw script text; this class never parses or runs it.
     */
    public final String jsScript;
    public final ViewFeature icon;
    public final ViewFeature activeIcon;

    public BarButtonMenuJsScript(String id, String jsScript, ViewFeature icon, ViewFeature activeIcon) {
        this.id = id;
        this.jsScript = jsScript;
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
        if (!(obj instanceof BarButtonMenuJsScript)) {
            return false;
        }
        BarButtonMenuJsScript that = (BarButtonMenuJsScript) obj;
        String id = that.id;
        String s = this.id;
        if (!Intrinsics.areEqual(s, id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.jsScript, that.jsScript)) {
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
        // hashCombine(jsScript, idHash*31, 31) returns (jsScriptHash + idHash*31)*31, so the total
        // is ((idHash*31 + jsScriptHash)*31 + iconHash)*31 + activeIconHash. That is the same fold
        // as the sibling button classes. jsScript and icon must be non-null here, while a null id
        // or activeIcon hashes as 0.
        return (this.activeIcon != null ? this.activeIcon.hashCode() : 0) + ((this.icon.hashCode() + ConfigHelpers.hashCombine(this.jsScript, (this.id == null ? 0 : this.id.hashCode()) * 31, 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("BarButtonMenuJsScript(id=");
        sb.append(this.id);
        sb.append(", jsScript=");
        sb.append(this.jsScript);
        sb.append(", icon=");
        sb.append(this.icon);
        sb.append(", activeIcon=");
        sb.append(this.activeIcon);
        sb.append(')');
        return sb.toString();
    }
}
