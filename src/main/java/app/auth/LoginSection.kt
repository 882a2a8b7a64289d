package app.auth

import android.view.View
import android.view.ViewGroup
import app.browser.TaggedPair
import app.login.SectionPopulator
import app.webview.BaseWebSection

/**
 * What the main screen shows before its tabs: nothing ([ServiceContext]) or a login page
 * ([login.flow.MultiStepLoginView]). The section populator that builds the tabs waits on it
 * ([addListener]); [dispatch] starts the section, which runs the populator once login allows.
 * Members without a body here do nothing unless a section has use for them.
 */
interface LoginSection {
    /**
     * The populator given here is the one the section runs once login allows.
     */
    fun addListener(listener: SectionPopulator)

    /**
     * Does nothing by default, so a section that keeps no listeners need not override it.
     */
    fun removeListener(listener: SectionPopulator) {}

    /** Starts the section; one that needs no login hands over to the populator at once. */
    fun dispatch(populator: SectionPopulator)

    /** The section's view. */
    fun createSpacer(): View

    fun createContainer(parent: ViewGroup): ViewGroup

    fun setConfig(config: TaggedPair) {}

    fun start() {}

    fun pause() {}

    /** Shown again: the section refreshes its page. */
    fun resume() {}

    /** Gone for good: the section lets go of its page. */
    fun finish() {}

    fun prepare() {}

    fun flush() {}

    /** Whether the section took a Back press itself. */
    fun isEnabled(): Boolean = false

    /**
     * Null when the section has no policy to give.
     */
    fun createPolicy(): Any? = null

    /**
     * Does nothing by default, so only a section that uses the web section needs to keep it.
     */
    fun registerCallback(section: BaseWebSection) {}
}
