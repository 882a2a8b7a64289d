package app.tabs

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.browser.TaggedPair
import app.core.StatusNotifier
import app.util.AppInfoUtils
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import kotlin.jvm.internal.Reflection
import model.TabInfo
import tabbar.BadgeMode

/**
 * The main screen's tab bar (R.id.tabBar of the host activity): one item per tab, the selected
 * one highlighted. A tap selects the tab through [controller], the presenter's handle.
 */
class TabNavigator(@JvmField val activity: AppCompatActivity) {
    /** The bar, looked up and wired on first use, when the activity's layout stands. */
    val pages: AHBottomNavigation by lazy { TabSetup(this, 1).invoke() as AHBottomNavigation }

    /** The presenter's handle that a tap on a tab goes to. */
    @JvmField var controller: TaggedPair? = null

    /** What each tab shows, in tab order. */
    @JvmField val icons = ArrayList<TabInfo>()

    /** The cart's item count, which tabs with a badge show. */
    val cartRepository: StatusNotifier by lazy {
        // Looked up on first access, so Koin must have StatusNotifier registered by then.
        AppInfoUtils.getKoin().get<StatusNotifier>(Reflection.getOrCreateKotlinClass(StatusNotifier::class.java), null, null)
    }

    /**
     * These accessors all return the same lazily built bar, and the first one to run triggers its
     * setup.
     */
    val navigation: AHBottomNavigation
        get() = pages

    fun getBottomNavigation(): AHBottomNavigation = pages

    fun getView(): View = pages

    fun selection(): TabNavigator = this

    /** Marks the tab selected; with notify the tap listener hears of it too. */
    fun select(index: Int, notify: Boolean) {
        // With notify false, only the highlight moves and the tap listener is not called.
        pages.setCurrentItem(index, notify)
    }

    fun setSelectedTab(index: Int) = select(index, false)

    /** A tab listener reports a change of tab; the bar is drawn again. */
    fun onTabChanged(@Suppress("UNUSED_PARAMETER") position: Int) {
        // position is not read. The whole bar is redrawn.
        pages.refresh()
    }

    /** Shows the count on the badge of each tab that has one; NON_ZERO_ONLY hides a zero. */
    fun setCartCount(count: Int) {
        // Every tab gets an entry, and the empty string clears any badge. SHOW_ZERO shows "0",
        // NON_ZERO_ONLY shows nothing at 0, and any other mode never shows a count.
        icons.forEachIndexed { index, tab ->
            val show = tab.badge == BadgeMode.SHOW_ZERO || (tab.badge == BadgeMode.NON_ZERO_ONLY && count > 0)
            pages.setNotification(if (show) count.toString() else "", index)
        }
    }
}
