package ui

import android.view.View
import app.login.MainPresenter
import app.tabs.TabNavigator

/**
 * What the main screen shows around its content for the current config: the content view, the
 * tab bar, an overlay and the top-bar navigation of each tab.
 */
class ViewController(@JvmField val presenter: MainPresenter, @JvmField val tabNavigator: TabNavigator) {
    @JvmField var content: View? = null
    @JvmField var tabBar: TabNavigator? = null
    @JvmField var overlay: View? = null
    @JvmField var topBarNavigation: Any? = null
    /**
     * Starts as an empty list rather than null, so readers can iterate it before any delegate is
     * set.
     */
    @JvmField var delegate: List<Any> = emptyList()
    @JvmField var tabNavigation: Any? = null
}
