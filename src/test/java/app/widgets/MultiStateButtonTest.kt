package app.widgets

import android.view.View
import android.view.ViewGroup
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.NavBar
import testsupport.NavBar.icon
import testsupport.ScriptRecorder

/** A multi-state button asks the page which of its states to show, each time the page refreshes. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecorder::class])
class MultiStateButtonTest {
    @Test
    fun multiStateButtonShowsTheStateThePageNamesAndHidesOnAnUnknownOneOrNull() {
        val tab = NavBar.start(NavBar.config("""{"type": "MultiState", "script": "cartState()", "states": [
            {"type": "Shortcut", "id": "empty", "url": "http://localhost:8080/empty.html", "icon": ${icon("tab_shop")}},
            {"type": "Shortcut", "id": "full", "url": "http://localhost:8080/cart.html", "icon": ${icon("tab_home")}}]}""", ""))
        val button = NavBar.left(tab).single() as ViewGroup
        // Before the page has loaded no state is known yet. INVISIBLE, unlike the GONE below,
        // keeps the button's space in the bar.
        assertEquals(View.INVISIBLE, button.visibility)
        NavBar.pageLoaded(tab)

        // Answers are the script's JSON result, so a state id arrives quoted and "null" is JSON
        // null.
        NavBar.answer(tab, "cartState()", "\"full\"")
        button.getChildAt(0).performClick()
        assertEquals("http://localhost:8080/cart.html", shadowOf(tab.webView).lastLoadedUrl)
        NavBar.answer(tab, "cartState()", "\"other\"")
        // An id that matches no state hides the button and removes its child. The next known id
        // brings it back.
        assertEquals(listOf(View.GONE, 0), listOf(button.visibility, button.childCount))
        NavBar.answer(tab, "cartState()", "\"empty\"")
        assertEquals(View.VISIBLE, button.visibility)
        button.getChildAt(0).performClick()
        assertEquals("http://localhost:8080/empty.html", shadowOf(tab.webView).lastLoadedUrl)

        NavBar.answer(tab, "cartState()", "null")
        assertEquals(listOf(View.GONE, 0), listOf(button.visibility, button.childCount))
    }
}
