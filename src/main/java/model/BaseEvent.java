package model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One telemetry event: a name such as "app/active", its data and the time it was made. toJSON is
 * what is uploaded; getJson is the data alone, which EventCache compares.
 */
public class BaseEvent {
    public final String name;
    public final JSONObject data;
    /**
     * Set in milliseconds since the epoch when the event is constructed, not when it is sent.
     */
    public final long timestamp = System.currentTimeMillis();

    public BaseEvent(String name, JSONObject data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public JSONObject getData() {
        return data;
    }

    public JSONObject getJson() {
        return data;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject toJSON() {
        JSONObject object = new JSONObject();
        try {
            object.put("event", name);
            // Android's JSONObject removes a key when it is put with null, so null data leaves
            // only "event".
            object.put("data", data);
        } catch (JSONException ignored) {
        }
        return object;
    }

    /** Builds the data object from key and value pairs. */
    public static JSONObject dataOf(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            // Pairs are read two at a time. A trailing key with no value is dropped, and every key
            // must be a String or the cast throws.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                // A null value is stored as JSONObject.NULL, so the key stays in the object.
                object.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return object;
    }
}
