package testsupport

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.tabs.TabSection
import com.welsavel.shoecarnival.R
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A one-tab config with the navigation-bar buttons a test gives, and the program started with it. */
object NavBar {
    /**
     * [name] goes into the JSON as it stands, so it must hold no quote or backslash.
     */
    fun icon(name: String) = """{"type":"Local","name":"$name"}"""

    /** [left] and [right] are the buttons' JSON objects, comma-separated; [extra] adds section fields. */
    fun config(left: String, right: String, extra: String = "", bar: String = """{"type":"Section","titlePosition":"Center"}""") = """
        {"schemaVersion": 1, "configVersion": 2, "configFileUrl": "http://localhost:8080/config.json", "navigationBar": $bar,
         "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER"}, "sectionsLoading": {"sectionTiers": [[0]]},
         "sections": [{"title": "Home", "type": "Url", "url": "http://localhost:8080/home.html", "image": ${icon("tab_home")}$extra,
           "navigationButtons": {"leftButtons": [$left], "rightButtons": [$right]}}]}"""

    /** Starts the program, hands it [config] and gives its one tab. */
    fun start(config: String): TabSection {
        // This waits for the shipped config's tabs, and applyConfig then waits for the new ones,
        // so tabs[0] is the one section of [config].
        val activity = ProgramStart.start().get()
        ProgramStart.applyConfig(activity, config)
        // The cast fails if that section is not a web tab.
        return activity.controller.tabs[0] as TabSection
    }

    fun left(tab: TabSection): List<View> = row(tab, R.id.navbar_left_buttons)

    fun right(tab: TabSection): List<View> = row(tab, R.id.navbar_right_buttons)

    private fun row(tab: TabSection, id: Int): List<View> {
        // Fails with a NullPointerException if the bar has no such row.
        val row = tab.navbarContainer.findViewById<ViewGroup>(id)!!
        return (0 until row.childCount).map { row.getChildAt(it) }
    }

    /** The web view tells its clients that the page loaded, then time passes for the activity's refresh tick. */
    fun pageLoaded(tab: TabSection) {
        val web = shadowOf(tab.webView)
        // Started, 100 % and finished, in the order a real load tells its clients.
        web.webViewClient.onPageStarted(tab.webView, tab.webView.url, null)
        web.webChromeClient.onProgressChanged(tab.webView, 100)
        web.webViewClient.onPageFinished(tab.webView, tab.webView.url)
        passTime(300)
    }

    /** The page answers the last script handed to [tab] that holds [part] (tests that record scripts with ScriptRecorder). */
    fun answer(tab: TabSection, part: String, result: String) =
        ScriptRecorder.evaluated.last { it.view === tab.webView && it.script.contains(part) }.callback.onReceiveValue(result)

    /**
     * Moves the paused main looper's clock on and runs the tasks due within that span.
     */
    fun passTime(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
