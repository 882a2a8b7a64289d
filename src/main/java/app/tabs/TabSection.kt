package app.tabs

import androidx.appcompat.app.AppCompatActivity
import app.webview.BaseWebSection
import app.webview.WebPageConfig
import app.widgets.Navbar
import model.TabInfo
import webclient.BrowserCallback

/**
 * The web section of one tab of the main screen: it loads its starting URL when the tab's turn
 * comes, pauses while another tab shows, and reports its first page load to [loadState].
 */
class TabSection(
    context: AppCompatActivity,
    index: Int,
    navbar: Navbar,
    config: WebPageConfig,
    @JvmField val tab: TabInfo?,
    url: String,
) : BaseWebSection(context, index, navbar, config, url) {
    /**
     * Created with the section, so its page-finished callback is registered before load() can run.
     */
    @JvmField val loadState = TabLoadState(this)

    /**
     * Loads the starting URL once, behind the section's progress when its config shows one; later
     * calls leave a loading or loaded tab alone.
     */
    fun load() {
        // Acts only from status 1, so repeated calls never reload a loading or loaded tab.
        if (loadState.status == 1) {
            // Set before loadUrl, so a call made during loading does not start a second load.
            loadState.status = 2
            navigator.showSectionProgress()
            loadUrl(startingUrl)
        }
    }

    /** Takes the tab past its first load, for a URL other than the starting one. */
    fun activate() {
        // Moves to 2 without loading, so a later load() does nothing. The first finished page
        // still takes it to 3.
        if (loadState.status == 1) loadState.status = 2
    }

    fun onSelected() {
        resumeWebView()
        refreshOnShow()
    }

    fun onDeselected() {
        pauseWebView()
    }

    fun refresh() {
        refreshOnShow()
    }

    fun reset() {
        stopLoading()
    }

    fun handleBackPressed(): Boolean = handleBack()
}

/**
 * Whether a tab has loaded: 1 not yet asked to, 2 loading, 3 its first page finished. Observers
 * hear once, when it reaches 3.
 */
class TabLoadState(@JvmField val section: TabSection) {
    @JvmField var status: Int = 1
    private val observers = ArrayList<() -> Unit>()

    init {
        section.navigator.listeners.add(object : BrowserCallback() {
            override fun onPageFinished(url: String) {
                // Only the first finished page counts. Later ones, reloads included, notify
                // nobody.
                if (status != 3) {
                    status = 3
                    // status is already 3, so an observer that registers during this walk runs at
                    // once and does not join the list.
                    observers.toList().forEach { it() }
                    observers.clear()
                }
            }
        })
    }

    fun observe(observer: () -> Unit) {
        // After the first load, the observer runs immediately on the caller's thread.
        if (status == 3) observer() else observers.add(observer)
    }
}
