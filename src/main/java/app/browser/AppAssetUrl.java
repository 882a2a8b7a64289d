/*
 * Builds asset URLs under a fixed base path from the app id, the app version and a file name, and
 * reports a label that starts empty and can be reassigned through the public field.
 */
package app.browser;

import app.remoteconfig.RemoteConfigLoader;

import labels.LabelProvider;

public final class AppAssetUrl implements LabelProvider {
    public String label;
    public final RemoteConfigLoader host;
    public final String appId;
    public final String appVersion;

    public AppAssetUrl(RemoteConfigLoader host, String appId, String appVersion) {
        this.host = host;
        this.appId = appId;
        this.appVersion = appVersion;
        this.label = "";
    }

    public final String buildAssetUrl(String fileName) {
        // Parts are joined with "/" and not escaped; a null part appears as the text "null".
        return "https://assets.example/prod-apps/android/" + this.appId + "/" + this.appVersion + "/" + fileName;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }
}
