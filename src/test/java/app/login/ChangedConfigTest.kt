package app.login

import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Pages
import testsupport.ProgramStart

/** A config handed in after the start (as a pulled remote config comes) rebuilds the main screen. */
@RunWith(RobolectricTestRunner::class)
class ChangedConfigTest {
    @Test
    fun aSecondConfigReplacesTheTabsAndTheirPages() {
        val activity = Pages.started().get()
        val presenter = activity.controller
        // Kept so the old tabs can be checked as detached from the screen.
        val old = presenter.tabs
        ProgramStart.applyConfig(activity, Pages.config(Pages.section("News", "http://localhost:8080/news.html"),
            Pages.section("Deals", "http://localhost:8080/deals.html")))

        // The bottom bar's items follow the new sections in config order.
        assertEquals(listOf("News", "Deals"), presenter.tabNavigator.getBottomNavigation().items.map { it.title })
        val pages = activity.findViewById<ViewGroup>(R.id.main_container)!!.children.toList()
        // main_container holds exactly the new tabs' roots, in tab order.
        assertEquals(presenter.tabs.map { it.root }, pages)
        // Only the first tab's page is shown.
        assertEquals(listOf(View.VISIBLE, View.GONE), pages.map { it.visibility })
        assertTrue(old.all { it.root.parent == null })
        // The first tab loads its section URL at once.
        assertEquals("http://localhost:8080/news.html", shadowOf(presenter.tabs[0].webView).lastLoadedUrl)
    }

    @Test
    fun aConfigOfOneSectionShowsNoTabBar() {
        val activity = Pages.started().get()
        val presenter = activity.controller
        ProgramStart.applyConfig(activity, Pages.config(Pages.section("Only", "http://localhost:8080/only.html")))

        // With one section, the tab bar is hidden and that section gets no tab item.
        assertEquals(View.GONE, presenter.tabNavigator.getView().visibility)
        assertNull(presenter.tabs.single().tab)
        assertEquals("http://localhost:8080/only.html", shadowOf(presenter.tabs[0].webView).lastLoadedUrl)
    }
}
