package app.login;

import app.theme.StyleHost;

/**
 * The style of the running activity.
 */
public final class Style {
    public final StyleHost host;

    public Style(StyleHost host) {
        // host is kept as given.
        this.host = host;
    }
}
