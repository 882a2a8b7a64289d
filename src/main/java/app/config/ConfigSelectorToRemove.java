/*
 * Immutable record of four strings: a label, a selector to remove, a sub-selector to check and an
 * inner HTML text to check. equals, hashCode and toString cover all four in that order.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigSelectorToRemove {

    public final String label;

    public final String selectorToRemove;

    public final String subSelectorToCheck;

    public final String innerHtmlToCheck;

    /**
     * Stores the four strings as given without checking them, but hashCode needs all four to be
     * non-null.
     */
    public ConfigSelectorToRemove(
            String label,
            String selectorToRemove,
            String subSelectorToCheck,
            String innerHtmlToCheck
    ) {
        this.label = label;
        this.selectorToRemove = selectorToRemove;
        this.subSelectorToCheck = subSelectorToCheck;
        this.innerHtmlToCheck = innerHtmlToCheck;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConfigSelectorToRemove)) {
            return false;
        }
        ConfigSelectorToRemove that = (ConfigSelectorToRemove) obj;
        String ret = that.label;
        // Intrinsics.areEqual makes each comparison null-safe, so two records with null in the
        // same field still compare equal.
        if (!Intrinsics.areEqual(this.label, ret)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.selectorToRemove, that.selectorToRemove)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subSelectorToCheck, that.subSelectorToCheck)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.innerHtmlToCheck, that.innerHtmlToCheck)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes ((labelHash*31 + selectorToRemoveHash)*31 + subSelectorHash)*31 +
        // innerHtmlHash, with int overflow wrapping.
        int result = label.hashCode();
        result = 31 * result + selectorToRemove.hashCode();
        result = 31 * result + subSelectorToCheck.hashCode();
        result = 31 * result + innerHtmlToCheck.hashCode();
        return result;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigSelectorToRemove(label=");
        sb.append(label);
        sb.append(", selectorToRemove=");
        sb.append(selectorToRemove);
        sb.append(", subSelectorToCheck=");
        sb.append(subSelectorToCheck);
        sb.append(", innerHtmlToCheck=");
        sb.append(innerHtmlToCheck);
        sb.append(')');
        return sb.toString();
    }
}
