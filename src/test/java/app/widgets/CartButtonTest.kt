package app.widgets

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.NavBar
import testsupport.NavBar.icon
import testsupport.ScriptRecorder

/** Cart buttons: the count that the page's cart-counter script reads, and the cart's action. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecorder::class])
class CartButtonTest {
    private fun cart(visual: String, action: String, showZero: Boolean) =
        """{"type": "Cart", "visual": $visual, "action": $action, "shouldShowZero": $showZero, "icon": ${icon("tab_shop")}}"""

    private fun count(button: View) = button.findViewById<TextView>(R.id.cardButtonText)!!

    /** A hidden zero shows once the page counts 3 and hides again at 0; a badge shows zero, in its colour. */
    @Test
    fun cartShowsTheCountThatThePageReports() {
        val empty = """{"type": "Empty"}"""
        // The plain cart hides zero (shouldShowZero false), while the badge shows it. Both read
        // the page's #cart-count.
        val tab = NavBar.start(NavBar.config("", cart("""{"type": "Right"}""", empty, false) + ", " +
            cart("""{"type": "Badge", "color": "#00FF00"}""", empty, true),
            """, "webContents": {"shoppingCartCounterSelector": "#cart-count"}"""))
        val (plain, badge) = NavBar.right(tab).map(::count)
        assertEquals(View.GONE, plain.visibility)
        assertEquals("0", badge.text.toString())
        // "#00FF00" becomes 0xFF00FF00, with full alpha added.
        assertEquals(0xFF00FF00.toInt(), (badge.background as GradientDrawable).color!!.defaultColor)

        NavBar.pageLoaded(tab)
        // The answer is a JSON string ("\"3\""), as evaluateJavascript returns it.
        NavBar.answer(tab, "#cart-count", "\"3\"")
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(plain.visibility, badge.visibility))
        assertEquals(listOf("3", "3"), listOf(plain.text.toString(), badge.text.toString()))

        // Back at 0, the plain count hides again, but the badge keeps showing "0".
        NavBar.answer(tab, "#cart-count", "\"0\"")
        assertEquals(View.GONE, plain.visibility)
        assertEquals("0", badge.text.toString())
    }

    /** A URL action opens it, a script action runs it, an empty one does nothing. */
    @Test
    fun cartActionsOpenTheirUrlRunTheirScriptOrDoNothing() {
        val tab = NavBar.start(NavBar.config("", cart("""{"type": "Center"}""", """{"type": "Url", "url": "http://localhost:8080/cart.html"}""", true) + ", " +
            cart("""{"type": "None"}""", """{"type": "Script", "script": "openCart()"}""", true) + ", " +
            cart("""{"type": "None"}""", """{"type": "Empty"}""", true)))
        val web = shadowOf(tab.webView)
        val (url, script, nothing) = NavBar.right(tab)
        url.performClick()
        script.performClick()
        nothing.performClick()
        assertEquals("http://localhost:8080/cart.html", web.lastLoadedUrl)
        // The empty action adds no script and no load, so the last load is still the cart URL.
        assertEquals(listOf("openCart()"), ScriptRecorder.scripts(ScriptRecorder.take(tab.webView)))
    }
}
