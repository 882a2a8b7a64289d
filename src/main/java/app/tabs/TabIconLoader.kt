/*
 * Loads a tab's icon on the Default dispatcher and puts it on the bottom navigation item at the
 * given position, then refreshes the bar. The item lookup, update and refresh run after the load
 * returns to the caller's context.
 */
package app.tabs

import android.graphics.drawable.Drawable
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import model.TabInfo

class TabIconLoader(
        private val owner: TabNavigator,
        private val position: Int,
        private val item: TabInfo
) {
    suspend fun runSuspended() {
        val drawable: Drawable? =
                withContext(Dispatchers.Default) { item.icon?.loadDrawable() }
        val items = owner.pages.items
        val navigationItem: AHBottomNavigationItem?
        if (position < 0 || position > items.size - 1) {
            Log.w(
                    "AHBottomNavigation",
                    "The position is out of bounds of the items (" + (items.size) + " elements)"
            )
            navigationItem = null
        } else {
            val navigationItemConcreteTypeRef = items[position] as AHBottomNavigationItem
            navigationItem = navigationItemConcreteTypeRef
        }
        // An out of bounds position leaves the item null, so the update is skipped.
        if (navigationItem == null) return
        navigationItem.drawable = drawable
        navigationItem.drawableRes = 0

        owner.pages.refresh()
        return
    }
}
