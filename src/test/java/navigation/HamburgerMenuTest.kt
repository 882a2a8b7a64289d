package navigation

import android.view.Gravity
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import app.tabs.TabSection
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.NavBar
import testsupport.NavBar.icon

/** A hamburger button opens the side menu on its own side; a menu item opens its link there. */
@RunWith(RobolectricTestRunner::class)
class HamburgerMenuTest {
    /** The drawer slides while the screen draws (its computeScroll); time passes meanwhile. */
    private fun settle(tab: TabSection) = repeat(20) {
        // Twenty steps of 50 ms give the slide 1000 ms in all to finish.
        NavBar.passTime(50)
        tab.drawerLayout.computeScroll()
    }

    @Test
    fun hamburgerOpensItsSideMenuAndAnItemOpensItsLink() {
        val tab = NavBar.start(NavBar.config("",
            """{"type": "MenuHamburger", "icon": ${icon("tab_shop")}, "menuItems": [
                {"title": "Stores", "link": "http://localhost:8080/stores.html", "image": ${icon("tab_stores")}},
                {"title": "Coupons", "link": "http://localhost:8080/coupons.html"}]}"""))
        // Only the side with items can be swiped open.
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, tab.drawerLayout.getDrawerLockMode(tab.rightNavList))
        // The left side has no items, so it stays locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, tab.drawerLayout.getDrawerLockMode(tab.leftNavList))

        NavBar.right(tab)[0].performClick()
        settle(tab)
        assertTrue(tab.drawerLayout.isDrawerOpen(Gravity.RIGHT))
        assertFalse(tab.drawerLayout.isDrawerOpen(Gravity.LEFT))

        val menu = tab.rightNavList.adapter
        // Row 1 is "Coupons", the item without an image.
        val row = menu.getView(1, null, tab.rightNavList)
        assertEquals(listOf("Stores", "Coupons"), (0 until menu.count).map { menu.getView(it, null, tab.rightNavList).findViewById<TextView>(R.id.menu_title)!!.text.toString() })
        // The item's link loads in the tab's WebView, and the drawer closes.
        row.performClick()
        settle(tab)
        assertEquals("http://localhost:8080/coupons.html", shadowOf(tab.webView).lastLoadedUrl)
        assertFalse(tab.drawerLayout.isDrawerOpen(Gravity.RIGHT))
    }
}
