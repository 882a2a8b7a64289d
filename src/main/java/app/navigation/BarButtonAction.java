package app.navigation;

/**
 * Common base of the config's navigation bar kinds (NavigationBarSection, ConfigNavigationBarImage)
 * and cart button actions (BarButtonCartActionUrl, BarButtonCartActionScript,
 * BarButtonCartActionEmpty).
 */
public abstract class BarButtonAction {}
