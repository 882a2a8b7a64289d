/*
 * Four cart-button title placements, which both cart button classes compare by identity.
 */
package app.config;

public enum TitlePosition {
    Right,
    Center,
    Badge,
    None;

}
