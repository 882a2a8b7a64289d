package app.login

import android.view.Gravity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Pages
import testsupport.ProgramStart

/** Back closes a tab's drawer, then goes back in its page history, then to the default tab, then leaves. */
@RunWith(RobolectricTestRunner::class)
class BackNavigationTest {
    @Test
    fun backGoesThroughDrawerHistoryAndDefaultTabBeforeLeaving() {
        val activity = ProgramStart.start().get()
        val presenter = activity.controller
        Pages.load(presenter.tabs[0].webView)
        presenter.selectTab(3)
        val tab = presenter.tabs[3]
        // Tab 3 must finish a page load, or back ignores its history (see the test below).
        Pages.load(tab.webView)
        tab.drawerLayout.openDrawer(Gravity.LEFT, false)
        shadowOf(tab.webView).setCanGoBack(true)

        // While the drawer is open, back only closes it, even though the page could go back.
        activity.onBackPressed()
        assertFalse(tab.drawerLayout.isDrawerOpen(Gravity.LEFT))
        assertEquals(0, shadowOf(tab.webView).goBackInvocations)
        activity.onBackPressed()
        assertEquals(1, shadowOf(tab.webView).goBackInvocations)

        shadowOf(tab.webView).setCanGoBack(false)
        // With no history left, back goes to the default tab and keeps the activity.
        activity.onBackPressed()
        assertEquals(0, presenter.currentTab)
        assertFalse(activity.isFinishing)
        // Only on the default tab with nothing left to undo does back finish the activity.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aTabStillLoadingItsFirstPageKeepsNoHistory() {
        val activity = ProgramStart.start().get()
        val presenter = activity.controller
        Pages.load(presenter.tabs[0].webView)
        presenter.selectTab(3)
        shadowOf(presenter.tabs[3].webView).setCanGoBack(true)

        // Tab 3 never finished a page, so back skips goBack although canGoBack is true.
        activity.onBackPressed()
        assertEquals(0, shadowOf(presenter.tabs[3].webView).goBackInvocations)
        assertEquals(0, presenter.currentTab)
    }
}
