package app.core;

import app.config.AppConfig;

/**
 * Told of each config the repository loads.
 */
public interface ConfigListener {
    /**
     * Called once for each loaded config, with that config.
     */
    void applyConfig(AppConfig config);
}
