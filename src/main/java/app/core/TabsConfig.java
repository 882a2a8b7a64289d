package app.core;

/**
 * The internal browsers' repository that {@link AppLoginListener} is handed; it calls no member of
 * it, its owner reaches the implementation's listener lists.
 */
public interface TabsConfig {
}
