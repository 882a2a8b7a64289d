/*
 * Pairs a pattern string with a position code as a value object. The constructor rejects a null
 * pattern and validates the position with requireEnum. equals compares both fields, while hashCode
 * and toString go through ConfigHelpers to turn the position into a zero-based number or into a
 * name.
 */
package app.webview;

import app.browser.ArgumentChecks;

import app.config.ConfigHelpers;

import kotlin.jvm.internal.Intrinsics;

public final class BarcodeFeature {
    public final String pattern;
    public final int position;

    public BarcodeFeature(String pattern, int position) {
        Intrinsics.checkNotNullParameter(pattern, "pattern");
        ArgumentChecks.requireEnum(position, "position");
        this.pattern = pattern;
        this.position = position;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof BarcodeFeature)) {
            return false;
        } else {
            BarcodeFeature that = (BarcodeFeature) other;
            if (!Intrinsics.areEqual(this.pattern, that.pattern)) {
                return false;
            } else {
                return this.position == that.position;
            }
        }
    }

    public int hashCode() {
        int hash = this.pattern.hashCode();
        // Equal positions give equal zero-based values, so two equal objects also hash alike.
        return hash * 31 + ConfigHelpers.toZeroBased(this.position);
    }

    public String toString() {
        return "BarcodeFeature(pattern=" + this.pattern + ", position=" + ConfigHelpers.popupPositionName(this.position) + ")";
    }
}
