package testsupport

import android.webkit.WebView
import org.robolectric.Shadows.shadowOf

/**
 * What a web page does to its web view, which Robolectric's web view never loads: the page at the
 * view's last loaded URL starts, makes progress and finishes, told to the view's own clients.
 */
object Pages {
    /**
     * The program started, with the tab icons in the bar: they load off the main thread, and one
     * still loading when another config comes would land on the new bar.
     */
    @JvmStatic
    fun started() = ProgramStart.start().also { controller ->
        val bar = controller.get().controller.tabNavigator.getBottomNavigation()
        // Fails after about five seconds if an icon never loads.
        ProgramStart.idleUntil { bar.items.all { it.drawable != null } }
    }

    @JvmStatic
    fun start(view: WebView) = shadowOf(view).webViewClient.onPageStarted(view, view.url!!, null)

    @JvmStatic
    fun progress(view: WebView, percent: Int) = shadowOf(view).webChromeClient!!.onProgressChanged(view, percent)

    /** The page starts, reaches 100 % and finishes. */
    @JvmStatic
    fun load(view: WebView) {
        start(view)
        progress(view, 100)
        shadowOf(view).webViewClient.onPageFinished(view, view.url!!)
    }

    /** A config of [sections] (JSON objects): the first is the default tab, the others load after it. */
    @JvmStatic
    fun config(vararg sections: String) = """{"configFileUrl": "http://localhost:8080/config.json",
        "navigationBar": {"type": "Section", "titlePosition": "Center"},
        "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER"},
        "sectionsLoading": {"defaultSection": 0, "sectionTiers": [[0], [${(1 until sections.size).joinToString()}]]},
        "sections": [${sections.joinToString()}]}"""

    /** A web section titled [title] at [url]; [extra] adds keys. */
    @JvmStatic
    @JvmOverloads
    fun section(title: String, url: String, extra: String = "") =
        """{"title": "$title", "type": "Url", "url": "$url", "image": {"type": "Local", "name": "tab_home"} $extra}"""
}
