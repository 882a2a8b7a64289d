/*
 * Holds colour, size and translucency settings for the global background, tab bar, navigation bar,
 * cart button text and side menu. The constructor accepts boxed, nullable values and replaces each
 * null with a fixed default, so every field except navBarButtonColor is non-null afterwards.
 * equals, hashCode and toString cover all twenty-six fields in declaration order. Floats are
 * compared bitwise through Float.compare and Float.floatToIntBits, so equality and hashing agree
 * on NaN and signed zero.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigStyle {

    /**
     * Colour fields hold whatever string the caller passed, or a #RRGGBB default; nothing here
     * checks the format. This one defaults to #FFFFFF.
     */
    public final String globalBackgroundColor;

    /**
     * Defaults to #F7F7F7, the same default as navBarBackgroundColor.
     */
    public final String tabBarBackgroundColor;

    /**
     * Defaults to #0072FA when not given.
     */
    public final String tabBarSelectedColor;

    /**
     * Defaults to #8B8B8B when not given.
     */
    public final String tabBarUnselectedColor;

    /**
     * Defaults to #F63D2B when not given.
     */
    public final String tabBarBadgeColor;

    public final String navBarBackgroundColor;

    /**
     * Defaults to #000000, as does sideMenuItemTextColor.
     */
    public final String navBarTitleColor;

    /**
     * The only field with no default. It stays null when the constructor receives null, which is
     * why hashCode guards it and toString may print null for it.
     */
    public final String navBarButtonColor;

    /**
     * Both translucency flags default to false when the constructor receives null.
     */
    public final boolean tabBarTranslucent;

    public final boolean navBarTranslucent;

    /**
     * The title image size defaults to 100 wide by 20 high.
     */
    public final float navBarTitleImageWidth;

    public final float navBarTitleImageHeight;

    /**
     * The side margin, button margings and button spacing all default to 0.
     */
    public final float navBarSideMargin;

    /**
     * Button width and height both default to 36.
     */
    public final float navBarButtonWidth;

    public final float navBarButtonHeight;

    public final float navBarButtonMargings;

    public final float navBarButtonSpacing;

    /**
     * Defaults to #FF0000 when not given.
     */
    public final String navBarCartButtonTextColor;

    /**
     * Defaults to -1f when not given; it is the only float field here with a negative default.
     */
    public final float navBarCartButtonFontSize;

    /**
     * Defaults to 0 when not given.
     */
    public final float navBarCartButtonTextTopOffset;

    /**
     * The title, tab bar and side menu item font sizes all default to 14.
     */
    public final float navBarTitleFontSize;

    public final float tabBarFontSize;

    public final String sideMenuItemTextColor;

    public final float sideMenuItemFontSize;

    /**
     * Defaults to #787878 when not given.
     */
    public final String sideMenuDividerColor;

    /**
     * Defaults to #FFFFFF, the same as globalBackgroundColor.
     */
    public final String sideMenuBackgroundColor;

    /**
     * Takes boxed Boolean and Float parameters so a caller can pass null to mean not set. Only
     * navBarButtonColor is stored without a fallback.
     */
    public ConfigStyle(
            String globalBackgroundColor,
            String tabBarBackgroundColor,
            String tabBarSelectedColor,
            String tabBarUnselectedColor,
            String tabBarBadgeColor,
            String navBarBackgroundColor,
            String navBarTitleColor,
            String navBarButtonColor,
            Boolean tabBarTranslucent,
            Boolean navBarTranslucent,
            Float navBarTitleImageWidth,
            Float navBarTitleImageHeight,
            Float navBarSideMargin,
            Float navBarButtonWidth,
            Float navBarButtonHeight,
            Float navBarButtonMargings,
            Float navBarButtonSpacing,
            String navBarCartButtonTextColor,
            Float navBarCartButtonFontSize,
            Float navBarCartButtonTextTopOffset,
            Float navBarTitleFontSize,
            Float tabBarFontSize,
            String sideMenuItemTextColor,
            Float sideMenuItemFontSize,
            String sideMenuDividerColor,
            String sideMenuBackgroundColor
    ) {
        // Each ternary unboxes only after its null check, so a null argument selects the default
        // instead of throwing NullPointerException during unboxing. Example: null for
        // navBarButtonWidth gives 36f, while 48f stays 48f.
        boolean resolvedTabBarTranslucent = tabBarTranslucent != null ? tabBarTranslucent : false;
        boolean resolvedNavBarTranslucent = navBarTranslucent != null ? navBarTranslucent : false;
        float resolvedNavBarTitleImageWidth = navBarTitleImageWidth != null ? navBarTitleImageWidth : 100f;
        float resolvedNavBarTitleImageHeight = navBarTitleImageHeight != null ? navBarTitleImageHeight : 20f;
        float resolvedNavBarSideMargin = navBarSideMargin != null ? navBarSideMargin : 0f;
        float resolvedNavBarButtonWidth = navBarButtonWidth != null ? navBarButtonWidth : 36f;
        float resolvedNavBarButtonHeight = navBarButtonHeight != null ? navBarButtonHeight : 36f;
        float resolvedNavBarButtonMargings = navBarButtonMargings != null ? navBarButtonMargings : 0f;
        float resolvedNavBarButtonSpacing = navBarButtonSpacing != null ? navBarButtonSpacing : 0f;
        float resolvedNavBarCartButtonFontSize = navBarCartButtonFontSize != null ? navBarCartButtonFontSize : -1f;
        float resolvedNavBarCartButtonTextTopOffset = navBarCartButtonTextTopOffset != null ? navBarCartButtonTextTopOffset : 0f;
        float resolvedNavBarTitleFontSize = navBarTitleFontSize != null ? navBarTitleFontSize : 14f;
        float resolvedTabBarFontSize = tabBarFontSize != null ? tabBarFontSize : 14f;
        float resolvedSideMenuItemFontSize = sideMenuItemFontSize != null ? sideMenuItemFontSize : 14f;
        // String defaults are resolved the same way. A caller-supplied empty string is kept as is,
        // because only null triggers the fallback.
        String resolvedGlobalBackgroundColor = globalBackgroundColor != null ? globalBackgroundColor : "#FFFFFF";
        String resolvedTabBarBackgroundColor = tabBarBackgroundColor != null ? tabBarBackgroundColor : "#F7F7F7";
        String resolvedTabBarSelectedColor = tabBarSelectedColor != null ? tabBarSelectedColor : "#0072FA";
        String resolvedTabBarUnselectedColor = tabBarUnselectedColor != null ? tabBarUnselectedColor : "#8B8B8B";
        String resolvedTabBarBadgeColor = tabBarBadgeColor != null ? tabBarBadgeColor : "#F63D2B";
        String resolvedNavBarBackgroundColor = navBarBackgroundColor != null ? navBarBackgroundColor : "#F7F7F7";
        String resolvedNavBarTitleColor = navBarTitleColor != null ? navBarTitleColor : "#000000";
        String resolvedNavBarCartButtonTextColor = navBarCartButtonTextColor != null ? navBarCartButtonTextColor : "#FF0000";
        String resolvedSideMenuItemTextColor = sideMenuItemTextColor != null ? sideMenuItemTextColor : "#000000";
        String resolvedSideMenuDividerColor = sideMenuDividerColor != null ? sideMenuDividerColor : "#787878";
        String resolvedSideMenuBackgroundColor = sideMenuBackgroundColor != null ? sideMenuBackgroundColor : "#FFFFFF";

        // Every field is assigned from its resolved local, except navBarButtonColor, which is
        // copied straight from its parameter.
        this.globalBackgroundColor = resolvedGlobalBackgroundColor;
        this.tabBarBackgroundColor = resolvedTabBarBackgroundColor;
        this.tabBarSelectedColor = resolvedTabBarSelectedColor;
        this.tabBarUnselectedColor = resolvedTabBarUnselectedColor;
        this.tabBarBadgeColor = resolvedTabBarBadgeColor;
        this.navBarBackgroundColor = resolvedNavBarBackgroundColor;
        this.navBarTitleColor = resolvedNavBarTitleColor;
        this.navBarButtonColor = navBarButtonColor;
        this.tabBarTranslucent = resolvedTabBarTranslucent;
        this.navBarTranslucent = resolvedNavBarTranslucent;
        this.navBarTitleImageWidth = resolvedNavBarTitleImageWidth;
        this.navBarTitleImageHeight = resolvedNavBarTitleImageHeight;
        this.navBarSideMargin = resolvedNavBarSideMargin;
        this.navBarButtonWidth = resolvedNavBarButtonWidth;
        this.navBarButtonHeight = resolvedNavBarButtonHeight;
        this.navBarButtonMargings = resolvedNavBarButtonMargings;
        this.navBarButtonSpacing = resolvedNavBarButtonSpacing;
        this.navBarCartButtonTextColor = resolvedNavBarCartButtonTextColor;
        this.navBarCartButtonFontSize = resolvedNavBarCartButtonFontSize;
        this.navBarCartButtonTextTopOffset = resolvedNavBarCartButtonTextTopOffset;
        this.navBarTitleFontSize = resolvedNavBarTitleFontSize;
        this.tabBarFontSize = resolvedTabBarFontSize;
        this.sideMenuItemTextColor = resolvedSideMenuItemTextColor;
        this.sideMenuItemFontSize = resolvedSideMenuItemFontSize;
        this.sideMenuDividerColor = resolvedSideMenuDividerColor;
        this.sideMenuBackgroundColor = resolvedSideMenuBackgroundColor;
    }

    /**
     * Compares the eight strings and two flags one check at a time, then folds the sixteen
     * remaining fields into one short-circuiting expression. Comparison stops at the first
     * differing field in declaration order.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigStyle)) {
            return false;
        }
        ConfigStyle that = (ConfigStyle) obj;
        String ret = that.globalBackgroundColor;
        if (!Intrinsics.areEqual(this.globalBackgroundColor, ret)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tabBarBackgroundColor, that.tabBarBackgroundColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tabBarSelectedColor, that.tabBarSelectedColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tabBarUnselectedColor, that.tabBarUnselectedColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.tabBarBadgeColor, that.tabBarBadgeColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.navBarBackgroundColor, that.navBarBackgroundColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.navBarTitleColor, that.navBarTitleColor)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.navBarButtonColor, that.navBarButtonColor)) {
            return false;
        }
        if (this.tabBarTranslucent != that.tabBarTranslucent) {
            return false;
        }
        if (this.navBarTranslucent != that.navBarTranslucent) {
            return false;
        }
        // Float.compare is used instead of == so that NaN equals NaN and 0.0f differs from -0.0f,
        // matching floatToIntBits in hashCode. With ==, two styles holding NaN would be unequal
        // yet hash alike, and 0.0f and -0.0f would be equal but hash differently.
        return (Float.compare(this.navBarTitleImageWidth, that.navBarTitleImageWidth) == 0 && Float.compare(this.navBarTitleImageHeight, that.navBarTitleImageHeight) == 0 && Float.compare(this.navBarSideMargin,    that.navBarSideMargin) == 0 && Float.compare(this.navBarButtonWidth,    that.navBarButtonWidth) == 0 && Float.compare(this.navBarButtonHeight,  that.navBarButtonHeight) == 0 && Float.compare(this.navBarButtonMargings, that.navBarButtonMargings) == 0 && Float.compare(this.navBarButtonSpacing, that.navBarButtonSpacing) == 0 && Intrinsics.areEqual(this.navBarCartButtonTextColor, that.navBarCartButtonTextColor) && Float.compare(this.navBarCartButtonFontSize,    that.navBarCartButtonFontSize) == 0 && Float.compare(this.navBarCartButtonTextTopOffset, that.navBarCartButtonTextTopOffset) == 0 && Float.compare(this.navBarTitleFontSize, that.navBarTitleFontSize) == 0 && Float.compare(this.tabBarFontSize, that.tabBarFontSize) == 0 && Intrinsics.areEqual(this.sideMenuItemTextColor, that.sideMenuItemTextColor) && Float.compare(this.sideMenuItemFontSize, that.sideMenuItemFontSize) == 0 && Intrinsics.areEqual(this.sideMenuDividerColor, that.sideMenuDividerColor) && Intrinsics.areEqual(this.sideMenuBackgroundColor, that.sideMenuBackgroundColor)) ? true : false;
    }

    @Override
    public final int hashCode() {
        // A 31-multiplier fold over all twenty-six fields. Flags add 1 or 0 and floats add their
        // bit patterns. Only navBarButtonColor is null-checked, because the constructor gives
        // every other string a default. Example: 14f contributes Float.floatToIntBits(14f), not
        // 14.
        int result = globalBackgroundColor.hashCode();
        result = 31 * result + tabBarBackgroundColor.hashCode();
        result = 31 * result + tabBarSelectedColor.hashCode();
        result = 31 * result + tabBarUnselectedColor.hashCode();
        result = 31 * result + tabBarBadgeColor.hashCode();
        result = 31 * result + navBarBackgroundColor.hashCode();
        result = 31 * result + navBarTitleColor.hashCode();
        result = 31 * result + (navBarButtonColor == null ? 0 : navBarButtonColor.hashCode());
        result = 31 * result + (tabBarTranslucent ? 1 : 0);
        result = 31 * result + (navBarTranslucent ? 1 : 0);
        result = 31 * result + Float.floatToIntBits(navBarTitleImageWidth);
        result = 31 * result + Float.floatToIntBits(navBarTitleImageHeight);
        result = 31 * result + Float.floatToIntBits(navBarSideMargin);
        result = 31 * result + Float.floatToIntBits(navBarButtonWidth);
        result = 31 * result + Float.floatToIntBits(navBarButtonHeight);
        result = 31 * result + Float.floatToIntBits(navBarButtonMargings);
        result = 31 * result + Float.floatToIntBits(navBarButtonSpacing);
        result = 31 * result + navBarCartButtonTextColor.hashCode();
        result = 31 * result + Float.floatToIntBits(navBarCartButtonFontSize);
        result = 31 * result + Float.floatToIntBits(navBarCartButtonTextTopOffset);
        result = 31 * result + Float.floatToIntBits(navBarTitleFontSize);
        result = 31 * result + Float.floatToIntBits(tabBarFontSize);
        result = 31 * result + sideMenuItemTextColor.hashCode();
        result = 31 * result + Float.floatToIntBits(sideMenuItemFontSize);
        result = 31 * result + sideMenuDividerColor.hashCode();
        result = 31 * result + sideMenuBackgroundColor.hashCode();
        return result;
    }

    /**
     * Lists every field in declaration order; StringBuilder.append writes the text null for a null
     * navBarButtonColor.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigStyle(globalBackgroundColor=");
        sb.append(globalBackgroundColor);
        sb.append(", tabBarBackgroundColor=");
        sb.append(tabBarBackgroundColor);
        sb.append(", tabBarSelectedColor=");
        sb.append(tabBarSelectedColor);
        sb.append(", tabBarUnselectedColor=");
        sb.append(tabBarUnselectedColor);
        sb.append(", tabBarBadgeColor=");
        sb.append(tabBarBadgeColor);
        sb.append(", navBarBackgroundColor=");
        sb.append(navBarBackgroundColor);
        sb.append(", navBarTitleColor=");
        sb.append(navBarTitleColor);
        sb.append(", navBarButtonColor=");
        sb.append(navBarButtonColor);
        sb.append(", tabBarTranslucent=");
        sb.append(tabBarTranslucent);
        sb.append(", navBarTranslucent=");
        sb.append(navBarTranslucent);
        sb.append(", navBarTitleImageWidth=");
        sb.append(navBarTitleImageWidth);
        sb.append(", navBarTitleImageHeight=");
        sb.append(navBarTitleImageHeight);
        sb.append(", navBarSideMargin=");
        sb.append(navBarSideMargin);
        sb.append(", navBarButtonWidth=");
        sb.append(navBarButtonWidth);
        sb.append(", navBarButtonHeight=");
        sb.append(navBarButtonHeight);
        sb.append(", navBarButtonMargings=");
        sb.append(navBarButtonMargings);
        sb.append(", navBarButtonSpacing=");
        sb.append(navBarButtonSpacing);
        sb.append(", navBarCartButtonTextColor=");
        sb.append(navBarCartButtonTextColor);
        sb.append(", navBarCartButtonFontSize=");
        sb.append(navBarCartButtonFontSize);
        sb.append(", navBarCartButtonTextTopOffset=");
        sb.append(navBarCartButtonTextTopOffset);
        sb.append(", navBarTitleFontSize=");
        sb.append(navBarTitleFontSize);
        sb.append(", tabBarFontSize=");
        sb.append(tabBarFontSize);
        sb.append(", sideMenuItemTextColor=");
        sb.append(sideMenuItemTextColor);
        sb.append(", sideMenuItemFontSize=");
        sb.append(sideMenuItemFontSize);
        sb.append(", sideMenuDividerColor=");
        sb.append(sideMenuDividerColor);
        sb.append(", sideMenuBackgroundColor=");
        sb.append(sideMenuBackgroundColor);
        sb.append(')');
        return sb.toString();
    }
}
