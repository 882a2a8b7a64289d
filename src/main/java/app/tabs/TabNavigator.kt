package app.tabs

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.browser.TaggedPair
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem

/**
 * The main screen's tab bar (R.id.tabBar of the host activity): one item per tab, the selected
 * one highlighted. A tap selects the tab through [controller], the presenter's handle.
 */
class TabNavigator(@JvmField val host: AppCompatActivity) {
    /** The bar, looked up and wired on first use, when the activity's layout stands. */
    val pages: AHBottomNavigation by lazy { TabSetup(this, 1).invoke() as AHBottomNavigation }

    /** The presenter's handle that a tap on a tab goes to. */
    @JvmField var controller: TaggedPair? = null

    /** The tabs' icons, in tab order, as the bar shows them. */
    @JvmField val icons = ArrayList<AHBottomNavigationItem>()

    val navigation: AHBottomNavigation
        get() = pages

    fun getBottomNavigation(): AHBottomNavigation = pages

    fun getView(): View = pages

    fun selection(): TabNavigator = this

    /** Marks the tab selected; with notify the tap listener hears of it too. */
    fun select(index: Int, notify: Boolean) {
        pages.setCurrentItem(index, notify)
    }

    fun setSelectedTab(index: Int) = select(index, false)

    /** A tab was selected or left without a tap (a tab listener's report). */
    fun onTabChanged(position: Int) {
        if (position != pages.currentItem) select(position, false)
    }
}
