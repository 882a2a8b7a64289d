package app.requests;

import org.json.JSONObject;

import app.events.EventListener;

/** A request that posts a JSON body. */
public final class PostRequest extends Request {
    public final String body;

    public PostRequest(String url, JSONObject body, EventListener listener) {
        super(url, listener);
        // Serialized once here, so later changes to the JSONObject are not sent.
        this.body = body.toString();
    }
}
