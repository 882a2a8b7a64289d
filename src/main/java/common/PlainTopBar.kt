package common

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.webview.BaseWebSection
import app.widgets.Navbar

/**
 * The navigation bar of a section whose config gives it none, with neither title nor buttons;
 * kind 1 is the only kind the code builds.
 */
class PlainTopBar(private val context: AppCompatActivity, @Suppress("UNUSED_PARAMETER") kind: Int) : Navbar {
    /**
     * The bar has no content, so there is nothing to attach.
     */
    override fun attachSection(section: BaseWebSection) {}

    /**
     * A GONE view takes no space, so the section shows with no bar at all.
     */
    override fun createView(container: ViewGroup): View = View(context).apply { visibility = View.GONE }

    override fun onShow() {}

    override fun resetState() {}
}
