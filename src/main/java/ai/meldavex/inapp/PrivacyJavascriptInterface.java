/*
 * Lets page script, through the object registered as Privacy, ask EventManager to send collect,
 * erase or account-removal requests, and set the tracking flag on DeviceInfoManager.
 */
package ai.meldavex.inapp;

import ai.meldavex.device.DeviceInfoManager;
import ai.meldavex.event.EventManager;

import android.webkit.JavascriptInterface;

/**JavaScript bridge exposing privacy requests and the tracking setting to in-app web content.
 */
public final class PrivacyJavascriptInterface {
    private final EventManager eventManager;
    private final DeviceInfoManager deviceInfoManager;

    public PrivacyJavascriptInterface(EventManager eventManager, DeviceInfoManager deviceInfoManager) {
        this.eventManager = eventManager;
        this.deviceInfoManager = deviceInfoManager;
    }

    /**
     * Bridge methods are invoked on a WebView background thread, not the UI thread, so the
     * managers called here receive calls from that thread.
     */
    @JavascriptInterface
    public final void requestToCollectData() {
        eventManager.sendPrivacyCollect();
    }

    @JavascriptInterface
    public final void requestToEraseData() {
        eventManager.sendPrivacyErase();
    }

    @JavascriptInterface
    public final void requestToRemoveAccount() {
        eventManager.sendPrivacyRemove();
    }

    @JavascriptInterface
    public final void setTrackingAllowed(boolean allowed) {
        deviceInfoManager.setTrackingAllowed(allowed);
    }
}
