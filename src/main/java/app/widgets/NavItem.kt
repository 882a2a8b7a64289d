package app.widgets

import android.view.View
import navigation.NavigationHandler

/**
 * One item of a section's navigation bar: a button, a cart button or a multi-state button.
 */
interface NavItem {
    /**
     * Builds the item's view that the bar shows.
     */
    fun createView(): View

    /** Called when the bar lets go of its section. */
    fun detach()

    /** The button's name from the config (its id); a multi-state button picks its state by it. */
    fun getName(): String?

    /** Hands the item the section it acts on; null when the bar lets go of it. */
    fun setScriptExecutor(s: NavigationHandler?)

    /** Called each time the section's page has loaded or is shown again. */
    fun refresh()
}
