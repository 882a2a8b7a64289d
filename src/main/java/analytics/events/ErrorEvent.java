package analytics.events;

import model.BaseEvent;

/** An error of the client itself; sent to the error reporting URL. */
public final class ErrorEvent extends BaseEvent {
    public ErrorEvent(String errorType, String message) {
        // All client errors share "app/error", and errorType tells them apart.
        super("app/error", dataOf("errorType", errorType, "message", message));
    }
}
