package app.core;

import app.browser.TaggedPair;

/**
 * The presenter's handles that the web views reach through Koin: first takes their downloads,
 * second is set beside it by the config listener.
 */
public final class ListenerPair {
    public TaggedPair first;
    public TaggedPair second;
}
