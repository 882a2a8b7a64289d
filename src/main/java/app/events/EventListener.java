package app.events;

import app.http.HttpResult;
import app.requests.Request;

/** Told of each request's response. */
public interface EventListener {
    /**
     * response has status -1 when no response could be read.
     */
    void onEvent(Request request, HttpResult response);
}
