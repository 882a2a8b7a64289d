package com.welsavel.sdk.catalog;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.config.CredentialData;

/**
 * What a catalog search needs from the SDK's services: the device's last known location, as the
 * config manager keeps it (the app hands it the location it gets). A location left at the default
 * (0, 0) counts as none.
 */
public class GdkSearchServices {

    private final WelsavelSdk gdk;

    public GdkSearchServices(WelsavelSdk gdk) {
        this.gdk = gdk;
    }

    private ConfigManager getConfigManager() {
        // Without an SDK instance the shared config manager is used, so a services object built
        // with null still reads the app's location.
        return gdk != null ? gdk.getConfigManager() : ConfigManager.getInstance();
    }

    public boolean hasLocation() {
        ConfigManager configManager = getConfigManager();
        // Either coordinate off its default is enough, so a location on the equator or the prime
        // meridian still counts; only both at their defaults means none.
        return configManager != null
                && (configManager.getLatitude() != CredentialData.DEFAULT_LATITUDE
                || configManager.getLongitude() != CredentialData.DEFAULT_LONGITUDE);
    }

    /**
     * The last known latitude, or null when there is no location.
     */
    public Double getLatitude() {
        // A missing location gives null rather than the defaults, so callers cannot mistake the
        // default point for a real one.
        return hasLocation() ? getConfigManager().getLatitude() : null;
    }

    /**
     * The last known longitude, or null when there is no location.
     */
    public Double getLongitude() {
        return hasLocation() ? getConfigManager().getLongitude() : null;
    }
}
