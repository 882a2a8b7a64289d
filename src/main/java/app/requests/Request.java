package app.requests;

import java.util.HashMap;

import app.events.EventListener;

/** A request to the collector; the listener is told of its response. */
public class Request {
    public final String url;
    public final EventListener listener;
    /**
     * A raw mutable map, so headers can be added after construction.
     */
    public HashMap headers = new HashMap();

    public Request(String url, EventListener listener) {
        this.url = url;
        this.listener = listener;
    }
}
