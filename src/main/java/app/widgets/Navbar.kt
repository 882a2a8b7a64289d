package app.widgets

import android.view.View
import android.view.ViewGroup
import app.webview.BaseWebSection

/**
 * A section's navigation bar, built from the config by WebViewInjector.createContent.
 */
interface Navbar {
    /** Called once by the section it belongs to, before its view is built. */
    fun attachSection(section: BaseWebSection)

    fun createView(container: ViewGroup): View

    /** The section's page has loaded or is shown again. */
    fun onShow()

    /** The back button was pressed on the section. */
    fun resetState()

    /** The section shows a native page (a native: URL) instead of a web page. */
    fun onNativePage() {}

    /** The section shows a web page again. */
    fun onWebPage() {}
}
