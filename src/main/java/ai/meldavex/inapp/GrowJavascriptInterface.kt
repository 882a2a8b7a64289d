package ai.meldavex.inapp

import android.webkit.JavascriptInterface

/** JavaScript bridge ("Campaign") that lets the in-app message's web content close the message. */
internal class GrowJavascriptInterface(private val inAppDisplayer: InAppDisplayer) {
    /**
     * Called on the web view's JavaScript thread, not the main thread.
     */
    @JavascriptInterface
    fun close() {
        inAppDisplayer.close()
    }
}
