package app.webview

import app.browser.UrlInterceptor
import app.tabs.TabSection

/**
 * Sends a URL that a section got (such as a scanned barcode's) to the tab that handles it.
 */
class UrlRouter(private val section: TabSection) {
    @JvmField val navigator: BrowserState = section.navigator

    /** True when another tab handles the URL and opened it; false leaves it to this section. */
    fun interceptUrl(url: String): Boolean =
        UrlInterceptor(section, section.service.activity.controller).interceptUrl(url)
}
