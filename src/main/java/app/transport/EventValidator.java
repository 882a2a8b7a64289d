package app.transport;

/** Installed by default in the transport's validator list, which submit walks before sending. */
public final class EventValidator {
}
