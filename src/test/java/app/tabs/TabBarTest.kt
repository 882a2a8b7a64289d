package app.tabs

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Pages

/** The bottom tab bar: each tab's icon and title, and what a tap on a tab does. */
@RunWith(RobolectricTestRunner::class)
class TabBarTest {
    private val controller = Pages.started()
    private val presenter = controller.get().controller
    private val bar = presenter.tabNavigator.getBottomNavigation()

    /**
     * Child 1 of the bottom navigation holds the tab items. Each item has its icon as child 0 and
     * its title as child 1.
     */
    private fun tab(index: Int) = (bar.getChildAt(1) as ViewGroup).getChildAt(index) as ViewGroup

    @Test
    fun eachTabShowsItsIconAboveItsTitle() {
        val activity = controller.get()
        val icons = listOf("tab_home", "tab_stores", "tab_shop", "tab_coupons", "tab_perks")
            .map { activity.resources.getIdentifier(it, "drawable", activity.packageName) }
        // Compares the resource ids the drawables were made from, not the drawables.
        assertEquals(icons, (0..4).map { shadowOf((tab(it).getChildAt(0) as ImageView).drawable).createdFromResId })
        assertEquals(listOf("Home", "Stores", "Shop", "Coupons", "Shoe Perks"), (0..4).map { (tab(it).getChildAt(1) as TextView).text })
    }

    @Test
    fun aTapShowsTheTabAndATapOnTheShownTabTakesItBackToItsStart() {
        tab(2).performClick()
        assertEquals(2, presenter.currentTab)
        assertEquals(2, bar.currentItem)
        // Only the selected tab's root is visible.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE, View.GONE), presenter.tabs.map { it.root.visibility })
        // Its tier has not come yet: the tab loads on its selection.
        val shop = presenter.tabs[2].webView
        assertEquals("http://localhost:8080/shop.html", shadowOf(shop).lastLoadedUrl)

        shop.loadUrl("http://localhost:8080/boots.html")
        // Finishes the load so the tab has left its starting page.
        Pages.load(shop)
        // A tap on the tab already shown loads its starting URL again.
        tab(2).performClick()
        assertEquals("http://localhost:8080/shop.html", shadowOf(shop).lastLoadedUrl)
    }
}
