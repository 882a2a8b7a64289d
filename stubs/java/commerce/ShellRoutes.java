package commerce;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The commerce server stand-in's routes for the store's start.
 * <ul>
 * <li>"app_config": the app's config document, from the data "app_config": the forced-upgrade
 * "config" (minimum and latest app versions, the dialog's texts and link), the drawer's
 * "links_shop" and "links_shoePerks" ({"links": [{"text", "ScriptType", "ScriptValue"}]}), and the
 * parts other features read ("Beacons", "RateApp", ...). A test changes the document with
 * {@link #setConfig} or {@link #setVersions}; each request gets the document as it is then.</li>
 * </ul>
 */
public class ShellRoutes {
    static final String DATA = "app_config";

    private final CommerceServer server;

    ShellRoutes(CommerceServer server) {
        this.server = server;
        server.route("app_config", this::appConfig);
    }

    private JsonElement appConfig(CommerceServer.Call call) throws CommerceServer.Failure {
        JsonElement document = server.data.get(DATA);
        if (document == null || !document.isJsonObject()) {
            throw new CommerceServer.Failure(404, "No app config");
        }
        return document.getAsJsonObject().deepCopy();
    }

    /** Puts a part of the document under its key (e.g. "config", "links_shop", "RateApp"). */
    public void setConfig(String key, JsonElement part) {
        JsonObject document = server.dataObject(DATA).deepCopy();
        document.add(key, part);
        server.data.put(DATA, document);
    }

    /** The forced-upgrade versions: the app's minimum and the latest one. */
    public void setVersions(String minimum, String latest) {
        JsonObject document = server.dataObject(DATA);
        JsonObject config = document.has("config") && document.get("config").isJsonObject()
                ? document.getAsJsonObject("config").deepCopy() : new JsonObject();
        config.addProperty("minimum_app_version", minimum);
        config.addProperty("latest_app_version", latest);
        setConfig("config", config);
    }

    /** The number of config documents asked for so far. */
    public int requests() {
        return server.received(DATA).size();
    }

    /** The part of the document under the key, or null. */
    public JsonElement part(String key) {
        return server.dataObject(DATA).get(key);
    }
}
