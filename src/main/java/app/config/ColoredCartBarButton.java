/*
 * Cart bar button visual that carries a TitlePosition and a color string, and passes the position
 * up as BarButton2's target as well.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ColoredCartBarButton extends BarButton2 {
    public final TitlePosition type;
    public final String color;

    public ColoredCartBarButton(TitlePosition titlePosition, String str) {
        super(titlePosition);
        this.type = titlePosition;
        this.color = str;
    }

    public final String toString() {
        TitlePosition titlePosition = this.type;
        String str = this.color;
        StringBuilder sb = new StringBuilder("BarButtonCartVisualColored(type=");
        sb.append(titlePosition);
        sb.append(", color=");
        return ConfigHelpers.appendStringAndChar(sb, str, ')');
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ColoredCartBarButton)) {
            return false;
        }
        ColoredCartBarButton coloredCartBarButton = (ColoredCartBarButton) obj;
        // TitlePosition is an enum, so comparing references is exact.
        if (this.type != coloredCartBarButton.type) {
            return false;
        }
        String str = this.color;
        if (Intrinsics.areEqual(str, coloredCartBarButton.color)) {
            return true;
        }
        return false;
    }

    public final TitlePosition getType() {
        return this.type;
    }

    /**
     * type and color must be non-null for hashing, although equals accepts a null color. Enum
     * hashCode is identity-based, so this value can differ between runs and should not be stored.
     */
    public final int hashCode() {
        return this.color.hashCode() + (this.type.hashCode() * 31);
    }

}
