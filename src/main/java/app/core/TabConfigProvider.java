package app.core;

/**
 * The main screen's tab settings that stand beside the config; the presenter asks for it when it
 * times the foreground login check.
 */
public final class TabConfigProvider {
}
