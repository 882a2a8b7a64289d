/*
 * Cart bar button visual with only a TitlePosition, also passed to BarButton2 as its target.
 * Equality depends on that enum constant alone.
 */
package app.config;

public final class NonColoredCartBarButton extends BarButton2 {
    public final TitlePosition type;

    public NonColoredCartBarButton(TitlePosition titlePosition) {
        super(titlePosition);
        this.type = titlePosition;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NonColoredCartBarButton)) {
            return false;
        }
        return this.type == ((NonColoredCartBarButton) obj).type;
    }

    public final TitlePosition getType() {
        return this.type;
    }

    /**
     * Enum hashCode is identity-based, so this value can change between runs, and a null type
     * throws here.
     */
    @Override
    public final int hashCode() {
        return this.type.hashCode();
    }

    public final String toString() {
        return "BarButtonCartVisualNonColored(type=" + this.type + ")";
    }

}
