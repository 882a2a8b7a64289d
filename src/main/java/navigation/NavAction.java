package navigation;

import behavior.ClickBehavior;

/**
 * A button's action on its section: kind 0 runs the script in value, 1 clicks the element that the
 * selector in value finds, 2 opens the URL in value and 3 scans a barcode for the URL pattern in
 * value.
 */
public final class NavAction implements ClickBehavior {
    public final String value;
    public final int kind;

    public NavAction(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object getAction() {
        // The action is the NavAction itself, and NavigationHandler.navigate tells it apart by its
        // type.
        return this;
    }
}
