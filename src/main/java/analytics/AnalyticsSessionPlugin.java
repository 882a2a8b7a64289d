package analytics;

import app.browser.AppAssetUrl;

/**
 * The analytics side of the session: it shares the session plugin's asset URL, so both see one
 * remote config, package name and version.
 */
public final class AnalyticsSessionPlugin {
    /**
     * Null until assigned, since nothing here sets it.
     */
    public AppAssetUrl assetUrl;
}
