/*
 * Abstract base whose concrete subclasses supply a string id via getId.
 */
package app.config;

public abstract class BarButton {
    public abstract String getId();
}
