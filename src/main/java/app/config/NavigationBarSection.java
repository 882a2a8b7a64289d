/*
 * BarButtonAction that carries only an int titlePosition, which is checked at construction and
 * shown by name in toString.
 */
package app.config;

import app.browser.ArgumentChecks;
import app.navigation.BarButtonAction;

public final class NavigationBarSection extends BarButtonAction {
    public final int titlePosition;

    public NavigationBarSection(int i) {
        ArgumentChecks.requireValid(i, "titlePosition");
        this.titlePosition = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationBarSection)) {
            return false;
        }
        return this.titlePosition == ((NavigationBarSection) obj).titlePosition;
    }

    /**
     * Equal titlePosition values give equal ConfigHelpers.toZeroBased results, which keeps
     * hashCode consistent with equals.
     */
    @Override
    public final int hashCode() {
        return ConfigHelpers.toZeroBased(this.titlePosition);
    }

    /**
     * Prints the name from ConfigHelpers.alignmentName rather than the raw int.
     */
    public final String toString() {
        return "ConfigNavigationBarSection(titlePosition=" + ConfigHelpers.alignmentName(this.titlePosition) + ")";
    }

}
