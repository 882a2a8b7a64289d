package app.browser;

import app.telemetry.EventClient;
import app.telemetry.EventDispatcher;

import model.BaseEvent;

/**
 * Kind 7: on the dispatcher's thread, hands an event to the client, only while the dispatcher
 * runs (state 2), as app/telemetry/DispatchTask kind 0 does.
 */
public final class LocationTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final int kind;

    public LocationTask(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Only kind 7 does anything; when the dispatcher no longer runs, the event is dropped, not
        // queued.
        if (kind == 7 && EventDispatcher.isRunning((EventDispatcher) target)) {
            EventClient.instance.enqueueEvent((BaseEvent) payload, true);
        }
    }
}
