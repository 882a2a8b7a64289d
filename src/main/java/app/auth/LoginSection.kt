package app.auth

import android.view.View
import app.browser.TaggedPair
import app.login.SectionPopulator

/**
 * What the main screen shows before its tabs while the user is not logged in: nothing at all
 * ([login.EmptyLoginSection]) or a login page ([login.LoginSectionView]). It is complete once the
 * tabs may show; [attach] hands it the populator that builds them.
 */
interface LoginSection {
    fun setListener(listener: TaggedPair)

    fun createView(): View

    /** The view the screen shows for the section while it is up. */
    fun content(): View?

    fun show()

    fun hide()

    /** Lets go of what the section built; it is not shown again. */
    fun clear()

    fun load()

    fun setOnCompleteListener(listener: Runnable)

    fun handleBackPressed(): Boolean

    fun refresh()

    fun attach(populator: SectionPopulator)
}
