/*
 * Holds a BuildListener together with a kind that its only constructor always sets to 0.
 */
package app.browser;

import builders.BuildListener;

public final class ListenerHolder {
    public final int kind;
    public final BuildListener listener;

    public ListenerHolder(BuildListener listener) {
        this.kind = 0;
        this.listener = listener;
    }
}
