package app.plugins;

/**
 * The user agent that MainActivity takes from its view at start (getConfigUserAgent) and the
 * remote config request sends.
 */
public final class Plugins {
    public static String userAgent = "";

    private Plugins() {}
}
