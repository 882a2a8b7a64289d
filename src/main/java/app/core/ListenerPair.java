package app.core;

import app.browser.TaggedPair;

/**
 * Pairs a show animation with a hide animation.
 */
public final class ListenerPair {
    public TaggedPair hideAnimation;
    public TaggedPair showAnimation;
}
