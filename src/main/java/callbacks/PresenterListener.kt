package callbacks

import app.core.StatusListener
import app.tabs.TabNavigator

/**
 * Hands the cart's item count to the tab bar (kind 3, target the TabNavigator), the first value
 * and each change.
 */
class PresenterListener(private val kind: Int, private val target: Any) : StatusListener {
    /**
     * target must be a TabNavigator. The first value and each change both overwrite the tab bar's
     * count.
     */
    override fun onStatusSet(value: Int) = (target as TabNavigator).setCartCount(value)

    override fun onStatusChanged(value: Int) = (target as TabNavigator).setCartCount(value)
}
