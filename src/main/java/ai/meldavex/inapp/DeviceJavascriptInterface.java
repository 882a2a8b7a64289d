/*
 * Bridges calls from page script to DeviceInfoManager: each @JavascriptInterface method reads or
 * writes a device setting, or starts the notification authorization activity with the manager's
 * context. Only methods carrying @JavascriptInterface are exposed to script, and they are invoked
 * on a WebView background thread, not the UI thread.
 */
package ai.meldavex.inapp;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.device.RequestNotificationAuthorizationActivity;
import ai.meldavex.util.Logger;

import android.webkit.JavascriptInterface;

/**JavaScript bridge exposing device settings to in-app web content.*/
public final class DeviceJavascriptInterface {
    private final DeviceInfoManager deviceInfoManager;
    private final Logger logger;

    public DeviceJavascriptInterface(DeviceInfoManager deviceInfoManager, Logger logger) {
        this.deviceInfoManager = deviceInfoManager;
        this.logger = logger;
    }

    @JavascriptInterface
    public final boolean getAnalyticsEnabled() {
        return deviceInfoManager.getAnalyticsEnabled();
    }

    @JavascriptInterface
    public final boolean getNotificationsAllowed() {
        return deviceInfoManager.getNotificationsAllowed();
    }

    @JavascriptInterface
    public final void openNotificationSettingsIfNeeded() {
        deviceInfoManager.openNotificationSettingsIfNeeded();
    }

    @JavascriptInterface
    public final void requestNotificationAuthorization() {
        // The activity is started from the manager's context, so this bridge needs no activity
        // reference of its own.
        RequestNotificationAuthorizationActivity.start(deviceInfoManager.getContext());
    }

    @JavascriptInterface
    public final void setAnalyticsEnabled(boolean enabled) {
        deviceInfoManager.setAnalyticsEnabled(enabled);
    }
}
