package app.webview

import app.tabs.TabSection

/**
 * Opens a URL in a section from outside it, as a deep link does: the section counts as loaded
 * past its starting URL.
 */
class UrlLoader(private val section: BaseWebSection) {
    fun open(url: String) {
        (section as? TabSection)?.activate()
        section.loadUrl(url)
    }
}
