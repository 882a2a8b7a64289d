package app.bridge;

import app.js.bridge.JsInterface;

/**
 * Exposes a section's bridge state to the page's JavaScript.
 */
public final class EventBufferBridge implements JsInterface {
    public final EventBuffer buffer;

    public EventBufferBridge(EventBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public String getName() {
        // The name the page's JavaScript uses, so renaming it breaks scripts that call it.
        return "bryj_event_buffer";
    }
}
