package web.view.setup.helper;

import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Settings a plain browser screen needs: pages run their scripts and keep their DOM storage.
 */
public final class WebViewSetup {
    /**
     * No instances; only the static apply is used.
     */
    private WebViewSetup() {
    }

    /**
     * Changes this view only, and applies to the pages it loads afterwards.
     */
    public static void apply(WebView view) {
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
