package app.core;

/**
 * A listener on the event bus's page events. The app registers none, so {@link ListenerInvoker}'s
 * kinds 0 and 1 never find one to call.
 */
public interface StateEvent {
}
