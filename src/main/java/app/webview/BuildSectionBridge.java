/*
 * Exposes a JavaScript interface under a fixed name so page script can report that its DOM content
 * has loaded. The url it reports is dispatched to every listener of the shared browser state.
 */
package app.webview;

import android.webkit.JavascriptInterface;

import app.js.bridge.JsInterface;
import app.util.AppInfoUtils;

import kotlin.jvm.internal.Intrinsics;

public final class BuildSectionBridge implements JsInterface {
    public final BrowserState state;

    public BuildSectionBridge(BrowserState state) {
        this.state = state;
    }

    @Override
    public String getName() {
        return "bryj_build_section";
    }

    @JavascriptInterface
    public final void reportDOMContentLoaded(String str) {
        Intrinsics.checkNotNullParameter(str, "url");
        AppInfoUtils.dispatch(this.state.listeners, new UrlLambda(str, 1));
    }
}
