package app.requests;

import app.events.EventListener;

/** A request whose payload is in the URL's query. */
public final class GetRequest extends Request {
    /**
     * Carries no body, so the whole payload must already be encoded in url.
     */
    public GetRequest(String url, EventListener listener) {
        super(url, listener);
    }
}
