package topbar

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.config.ConfigStyle
import app.ui.ObjectFormat
import app.webview.BaseWebSection
import app.widgets.NavItem
import app.widgets.Navbar
import com.welsavel.shoecarnival.R
import navigation.NavigationHandler
import util.dpToPx

/**
 * A navigation bar with a title and the config's buttons on its left and right.
 */
class ButtonTopBar(
    private val context: AppCompatActivity,
    private val style: ConfigStyle,
    private val title: ObjectFormat,
    private val titleAlignment: TitleAlignment,
    private val leftItems: List<NavItem>,
    private val rightItems: List<NavItem>
) : Navbar {

    /**
     * A getter, so every read builds a new list with the left items first.
     */
    private val items get() = leftItems + rightItems
    /**
     * The handler is null until attachSection runs.
     */
    private var handler: NavigationHandler? = null

    override fun attachSection(section: BaseWebSection) {
        handler = NavigationHandler(section)
    }

    /** The buttons get the section's handler here, once the section has set its drawers up (a hamburger fills one). */
    override fun createView(container: ViewGroup): View {
        // Handlers go to the buttons before their views are built. A bar never attached to a
        // section hands them null.
        items.forEach { it.setScriptExecutor(handler) }
        val bar = LayoutInflater.from(context).inflate(R.layout.navbar, container, false)
        // Color.parseColor throws on a malformed string. It accepts forms such as "#RRGGBB" and
        // "#AARRGGBB".
        bar.setBackgroundColor(Color.parseColor(style.navBarBackgroundColor))
        val sideMargin = dpToPx(style.navBarSideMargin, context)
        bar.setPadding(sideMargin, 0, sideMargin, 0)
        // The navbar layout must hold these ids; a missing one throws.
        addButtons(bar.findViewById(R.id.navbar_left_buttons)!!, leftItems)
        addButtons(bar.findViewById(R.id.navbar_right_buttons)!!, rightItems)
        val titleContainer = bar.findViewById<FrameLayout>(R.id.navbar_title_container)!!
        // Only TitleStart aligns to the start; TitleCenter and anything else is centered.
        val gravity = if (titleAlignment == TitleStart) Gravity.START or Gravity.CENTER_VERTICAL else Gravity.CENTER
        titleContainer.addView(title.createView(titleContainer), FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity))
        return bar
    }

    /** Each button gets the configured size; its view may widen itself (a cart with its count beside it). */
    private fun addButtons(row: LinearLayout, buttons: List<NavItem>) {
        val spacing = dpToPx(style.navBarButtonSpacing, context)
        for (item in buttons) {
            val params = LinearLayout.LayoutParams(dpToPx(style.navBarButtonWidth, context), dpToPx(style.navBarButtonHeight, context))
            // Every button, the first included, gets the start margin, so the first one is also
            // set off from the row's edge.
            params.marginStart = spacing
            row.addView(item.createView(), params)
        }
    }

    override fun onShow() {
        // Every button refreshes each time the bar shows, not only when it is created.
        items.forEach { it.refresh() }
    }

    /** The buttons keep no state that a back press would reset. */
    override fun resetState() {}
}
