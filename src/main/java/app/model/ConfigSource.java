package app.model;

import org.json.JSONArray;

import app.analytics.AnalyticsConfig;
import app.analytics.FeatureState;
import app.core.EventConfig;
import app.json.ConfigLookup;

/**
 * The remote properties and the config they apply to. These are the telemetry members of the
 * shared class app/ui/ConfigSource.kt (constructors () and (String), findConfig, resolve), which
 * can't build yet for its other members; once it builds, the telemetry imports point there and
 * this file goes.
 */
public final class ConfigSource {
    public Object source;
    public Object data;
    public Object support;
    public Object attachment;
    public boolean flag;

    public ConfigSource() {
        // Stays UNKNOWN until a configuration has been read.
        this.support = FeatureState.UNKNOWN;
    }

    public ConfigSource(String json) {
        this.support = FeatureState.UNKNOWN;
        try {
            this.attachment = new JSONArray(json);
            EventConfig configurationGlobal = findConfig("globalConfiguration");
            if (configurationGlobal == null) {
                // A readable array without a globalConfiguration entry is FAILURE, not UNKNOWN.
                this.support = FeatureState.FAILURE;
            } else {
                this.support = configurationGlobal.isEnabled() ? FeatureState.ENABLED : FeatureState.DISABLED;
            }
        } catch (Throwable ignored) {
            // an unreadable configuration leaves the state UNKNOWN
        }
    }

    public EventConfig findConfig(String key) {
        if (attachment == null) {
            // No array was read, so every lookup gives null.
            return null;
        }
        org.json.JSONObject jsonObject = ConfigLookup.findConfiguration((JSONArray) attachment, key);
        return jsonObject == null ? null : new EventConfig(jsonObject);
    }

    /**
     * Synchronized, so two callers cannot both apply the configurations.
     */
    public synchronized AnalyticsConfig resolve() {
        if (flag) {
            // Once flag is set, source is returned as it stands, with nothing applied.
            return (AnalyticsConfig) source;
        }
        AnalyticsConfig pendingConfig = (AnalyticsConfig) source;
        // Applied at most once: source is then cleared, and later calls return the stored data.
        if (pendingConfig != null && data == null) {
            data = ConfigLookup.applyConfigurations(pendingConfig, (JSONArray) attachment);
            source = null;
        }
        return (AnalyticsConfig) data;
    }
}
