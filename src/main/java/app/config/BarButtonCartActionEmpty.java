/*
 * Supplies one shared EMPTY instance of a field-less BarButtonAction.
 */
package app.config;

import app.navigation.BarButtonAction;

public final class BarButtonCartActionEmpty extends BarButtonAction {
    public static final BarButtonCartActionEmpty EMPTY = new BarButtonCartActionEmpty();
}
