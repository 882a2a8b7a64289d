/*
 * Immutable record of a labelled CSS rule: a selector plus its property text, with value equality
 * over all three strings.
 */
package app.config;

import kotlin.jvm.internal.Intrinsics;

public final class ConfigCssItem {

    public final String label;

    public final String selector;

    public final String properties;

    public ConfigCssItem(
            String label,
            String selector,
            String properties
    ) {
        this.label = label;
        this.selector = selector;
        this.properties = properties;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The != false changes nothing: this is a plain instanceof test, so null and other types
        // return false.
        if (!(other instanceof ConfigCssItem) != false) {
            return false;
        }

        ConfigCssItem that = (ConfigCssItem) other;

        String thatLabel = that.label;
        if (!Intrinsics.areEqual(this.label, thatLabel)) {
            return false;
        }

        String thatSelector = that.selector;
        if (!Intrinsics.areEqual(this.selector, thatSelector)) {
            return false;
        }

        String thatProperties = that.properties;
        if (!Intrinsics.areEqual(this.properties, thatProperties)) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier fold: (labelHash*31 + selectorHash)*31 + propertiesHash. All
        // three fields are dereferenced, so hashing needs non-null values even though equals
        // accepts nulls.
        int result = label.hashCode();
        result = 31 * result + selector.hashCode();
        return 31 * result + properties.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("ConfigCssItem(label=");
        sb.append(label);
        sb.append(", selector=");
        sb.append(selector);
        sb.append(", properties=");
        sb.append(properties);
        sb.append(')');
        return sb.toString();
    }
}
