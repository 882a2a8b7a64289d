package app.webview4

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Pages
import testsupport.ProgramStart

/** A page opens a URL in another tab through the app's window.url_handler. */
@RunWith(RobolectricTestRunner::class)
class UrlHandlerBridgeTest {
    @Test
    fun aPageOpensAPathOrAFullUrlInTheTabItNames() {
        val activity = Pages.started().get()
        ProgramStart.applyConfig(activity, Pages.config(Pages.section("Home", "http://localhost:8080/?src=app"),
            Pages.section("Shop", "http://localhost:8080/shop.html"), Pages.section("Help", "http://localhost:8080/help.html")))
        val presenter = activity.controller
        val bridge = shadowOf(presenter.tabs[0].webView).getJavascriptInterface("url_handler") as UrlHandlerBridge

        bridge.loadUrl("/shop.html?sale=1", 1)
        // The tab switch completes on the main looper, so wait for it before reading the load.
        ProgramStart.idleUntil { presenter.currentTab == 1 }
        assertEquals("http://localhost:8080/shop.html?sale=1", shadowOf(presenter.tabs[1].webView).lastLoadedUrl)

        // A full URL loads unchanged, even on another host.
        bridge.loadUrl("https://help.example.com/faq", 2)
        ProgramStart.idleUntil { presenter.currentTab == 2 }
        assertEquals("https://help.example.com/faq", shadowOf(presenter.tabs[2].webView).lastLoadedUrl)
    }
}
