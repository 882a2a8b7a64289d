package app.webview

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.browser.NavItemsSide
import app.menu.MenuEntry
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Pages
import testsupport.ProgramStart

/** One tab's web section as its config sets it up: progress, zoom, pull to refresh, drawers, FAB. */
@RunWith(RobolectricTestRunner::class)
class WebSectionTest {
    /**
     * Only Shop sets the loader at 50%, zoom prevention, pull to refresh and a TopLeft barcode
     * feature. Help keeps the defaults, so each test compares the two tabs.
     */
    private val activity = Pages.started().get().also {
        ProgramStart.applyConfig(it, Pages.config(
            Pages.section("Shop", "http://localhost:8080/shop.html", """, "shouldShowTransitionLoader": true, "percentageBeforeShown": 50,
                "shouldPreventZooming": true, "allowPullToRefresh": true,
                "features": [{"type": "BarcodeScanner", "position": "TopLeft", "urlPattern": "http://localhost:8080/scan?c=%@"}]"""),
            Pages.section("Help", "http://localhost:8080/help.html")))
    }
    private val shop = activity.controller.tabs[0]
    private val help = activity.controller.tabs[1]

    @Test
    fun theLoaderCoversThePageUntilItIsFarEnoughLoaded() {
        // The loader covers the page before any load starts, with a single child view.
        assertEquals(View.VISIBLE, shop.progressContainer.visibility)
        assertEquals(1, shop.progressContainer.childCount)
        Pages.start(shop.webView)
        Pages.progress(shop.webView, 40)
        assertEquals(View.VISIBLE, shop.progressContainer.visibility)
        // At 40%, below percentageBeforeShown of 50, the next tab has loaded nothing yet.
        assertEquals(null, shadowOf(help.webView).lastLoadedUrl)

        // Exactly 50 is enough: the threshold is inclusive.
        Pages.progress(shop.webView, 50)
        assertEquals(View.GONE, shop.progressContainer.visibility)
        assertEquals(3, shop.navigator.loadState)
        // The next tier of tabs loads once the first page is far enough.
        assertEquals("http://localhost:8080/help.html", shadowOf(help.webView).lastLoadedUrl)
    }

    @Test
    fun zoomAndPullToRefreshFollowTheSectionsConfig() {
        // shouldPreventZooming turns off both zoom support and the built-in controls. Without it,
        // zoom works but the on-screen controls stay hidden.
        assertFalse(shop.webView.settings.supportZoom() || shop.webView.settings.builtInZoomControls)
        assertTrue(help.webView.settings.supportZoom() && help.webView.settings.builtInZoomControls)
        assertFalse(help.webView.settings.displayZoomControls)

        // A touch turns the pull off; the page hitting its top edge turns it back on where allowed.
        for (section in listOf(shop, help)) {
            section.webView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
            assertFalse(section.refreshLayout.isEnabled)
            // clampedY true means the page hit its edge. Only Shop, with allowPullToRefresh, turns
            // the pull back on.
            section.webView.onOverScrolled(0, 0, false, true)
        }
        assertTrue(shop.refreshLayout.isEnabled)
        assertFalse(help.refreshLayout.isEnabled)
    }

    @Test
    fun aPullReloadsThePageAndItsStartEndsTheSpinner() {
        // What the refresh layout does at the end of a pull: spin, then tell its listener.
        val layout = shop.refreshLayout
        layout.isRefreshing = true
        // mListener is private in SwipeRefreshLayout, so it is read by reflection. If the library
        // renames the field, this line breaks.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(layout)
        (listener as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Only reload() counts here: a pull must not load the URL afresh.
        assertEquals(1, shadowOf(shop.webView).reloadInvocations)
        Pages.start(shop.webView)
        // The spinner stops when the page starts, not when the pull is handled.
        assertFalse(layout.isRefreshing)
    }

    @Test
    fun theFabStandsWhereTheConfigPutsItAndDrawersOpenOnceTheyHaveItems() {
        // Corners go in the order top-left, top-right, bottom-left, bottom-right. The !! requires
        // every section's root to hold all four containers.
        fun fabs(section: BaseWebSection) = listOf(R.id.feature_container_top_left, R.id.feature_container_top_right,
            R.id.feature_container_bottom_left, R.id.feature_container_bottom_right)
            .map { (section.root.findViewById<ViewGroup>(it)!!.getChildAt(0) as? FloatingActionButton) != null }
        assertEquals(listOf(true, false, false, false), fabs(shop))
        assertEquals(listOf(false, false, false, false), fabs(help))

        val drawers = shop.drawerLayout
        // Both drawers start locked closed while they have no items.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(shop.leftNavList))
        // Giving items to the left side unlocks only that drawer.
        shop.setNavItems(NavItemsSide.Left, listOf(MenuEntry("Help", "http://localhost:8080/help.html", null)))
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawers.getDrawerLockMode(shop.leftNavList))
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawers.getDrawerLockMode(shop.rightNavList))
        assertEquals(1, shop.leftNavList.adapter.count)
    }
}
