/*
 * Abstract SectionBase adds no members of its own to BarButton.
 */
package app.config;

public abstract class SectionBase extends BarButton {}
