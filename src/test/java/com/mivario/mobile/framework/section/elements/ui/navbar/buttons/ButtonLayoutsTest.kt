package com.mivario.mobile.framework.section.elements.ui.navbar.buttons

import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.NavBar
import testsupport.NavBar.icon
import testsupport.ScriptRecorder

/** The buttons' layouts: the configured button size, a cart with its count beside it, a multi-state frame. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecorder::class])
class ButtonLayoutsTest {
    /**
     * A cart with its count on the right is twice as wide as high, its icon square at that
     * height; a multi-state frame wraps the state it shows, which takes the button's size.
     */
    @Test
    fun buttonsTakeTheConfiguredSizeAndACartWithItsCountTwiceTheWidth() {
        // The style block is spliced in before "navigationBar", so every button gets width 50 and
        // height 40.
        val tab = NavBar.start(NavBar.config(
            """{"type": "MultiState", "script": "cartState()", "states": [{"type": "Shortcut", "id": "full", "url": "x", "icon": ${icon("tab_home")}}]}""",
            """{"type": "Cart", "visual": {"type": "Right"}, "action": {"type": "Empty"}, "shouldShowZero": true, "icon": ${icon("tab_shop")}}""",
        ).replaceFirst("\"navigationBar\"", """"style": {"navBarButtonWidth": 50, "navBarButtonHeight": 40}, "navigationBar""""))
        val multi = NavBar.left(tab).single() as ViewGroup
        val cart = NavBar.right(tab).single()
        // The cart is twice its height wide, 2 × 40 = 80, instead of the configured width of 50.
        assertEquals(listOf(80, 40), listOf(cart.layoutParams.width, cart.layoutParams.height))
        // It is measured exactly at its layout size, so the icon's measured size can be read.
        cart.measure(MeasureSpec.makeMeasureSpec(80, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY))
        val image = cart.findViewById<View>(R.id.cartButtonImage)!!
        // The icon is square at the button's height, 40 × 40.
        assertEquals(listOf(40, 40), listOf(image.measuredWidth, image.measuredHeight))

        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, multi.layoutParams.width)
        NavBar.pageLoaded(tab)
        // The answer "full" picks the state with that id, which the frame then shows.
        NavBar.answer(tab, "cartState()", "\"full\"")
        val state = multi.getChildAt(0).layoutParams as FrameLayout.LayoutParams
        // The shown state takes the configured 50 × 40, centred in its wrapping frame.
        assertEquals(listOf(50, 40, Gravity.CENTER), listOf(state.width, state.height, state.gravity))
    }
}
