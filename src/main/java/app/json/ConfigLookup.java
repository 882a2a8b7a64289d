package app.json;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.analytics.AnalyticsConfig;
import app.analytics.ConfigKey;
import app.core.EventConfig;

/**
 * Reads the remote properties: an array of entries {"name": ..., "enabled": ..., "settings":
 * {CONFIG_KEY: value}}.
 */
public abstract class ConfigLookup {
    public static JSONObject findConfiguration(JSONArray configurations, String name) {
        // A null array counts as empty and gives null.
        for (int i = 0; configurations != null && i < configurations.length(); i++) {
            JSONObject entry = configurations.optJSONObject(i);
            // The first entry with the name wins; elements that are not objects are skipped.
            if (entry != null && name.equals(entry.optString("name"))) {
                return entry;
            }
        }
        return null;
    }

    /** A copy of the config with the globalConfiguration entry's switch and settings applied. */
    public static AnalyticsConfig applyConfigurations(AnalyticsConfig config, JSONArray configurations) {
        // The result is a new AnalyticsConfig built from config.
        AnalyticsConfig applied = new AnalyticsConfig(config);
        JSONObject global = findConfiguration(configurations, "globalConfiguration");
        if (global != null) {
            // A missing "enabled" field counts as enabled.
            applied.isEnabled = new EventConfig(global).isEnabled();
            JSONObject settings = global.optJSONObject("settings");
            Iterator<String> keys = settings == null ? null : settings.keys();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                try {
                    // Values are kept as text: a setting of 5 is stored as "5". A name that
                    // matches no ConfigKey throws and is skipped.
                    applied.settings.values.put(ConfigKey.valueOf(key), settings.getString(key));
                } catch (Exception unknownKey) {
                    // a key this client doesn't know is skipped
                }
            }
        }
        return applied;
    }
}
