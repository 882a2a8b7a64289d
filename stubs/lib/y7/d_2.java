package y7;

import org.json.JSONObject;

/**
 * Stand-in for Firebase Remote Config's ConfigContainer (firebase-config is not served here): its
 * configs (b) and personalization metadata (e).
 */
public class d_2 {
    public JSONObject b = new JSONObject();
    public JSONObject e = new JSONObject();
}
