package app.data;

import java.util.HashMap;

import app.analytics.ConfigKey;

/**
 * Kind 11: the telemetry settings, each value kept as text under its ConfigKey, with the
 * connection factory that fetches the remote properties.
 */
public final class ConfigMap {
    public final HashMap<ConfigKey, String> values = new HashMap<>();
    public Object connectionFactory;

    public ConfigMap(int kind) {
    }

    public ConfigMap(ConfigMap source) {
        // Entries are copied into this object's own map, so later puts do not reach source.
        values.putAll(source.values);
        connectionFactory = source.connectionFactory;
    }

    public void setBoolean(ConfigKey key, boolean value) {
        values.put(key, String.valueOf(value));
    }

    public boolean getBoolean(ConfigKey key) {
        // A missing key, or any text other than "true" (case ignored), reads as false.
        return Boolean.parseBoolean(values.get(key));
    }

    public void setInt(ConfigKey key, int value) {
        values.put(key, String.valueOf(value));
    }

    /** -1 when the key is missing. */
    public int getInt(ConfigKey key) {
        String value = values.get(key);
        // Stored text that is not a number throws NumberFormatException.
        return value == null ? -1 : Integer.parseInt(value);
    }
}
