package app.browser;

/** The side of a section's navigation bar, and of the drawer that its hamburger button opens. */
public enum NavItemsSide {
    /**
     * Ordinals follow declaration order: Left is 0, Right is 1.
     */
    Left,
    Right
}
