/*
 * Listener that only reads the request's URL and ignores the response.
 */
package app.transport;

import app.events.EventListener;
import app.http.HttpResult;
import app.requests.Request;

public final class NoopEventListener implements EventListener {
    @Override
    public final void onEvent(Request request, HttpResult response) {
        String url = request.url;
    }
}
