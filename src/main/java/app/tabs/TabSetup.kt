/*
 * A no-argument function that builds one of two things for a tab navigator, picked by kind. Kind 0
 * wraps each child of the tab bar's second child in a MultiRoleDelegate. Other kinds find the
 * tabBar view, set its selection listener and return it.
 */
package app.tabs

import android.view.ViewGroup
import androidx.core.view.children
import app.browser.MultiRoleDelegate
import app.webview.CompositeHandler
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.welsavel.shoecarnival.R
import kotlin.jvm.internal.Lambda

class TabSetup(private val owner: TabNavigator, private val kind: Int) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                // The second child of the tab bar holds one view per tab
                val c = owner.pages.getChildAt(1)
                return (c as ViewGroup).children.asIterable().map { MultiRoleDelegate(3, it) }
            }
            else -> {
                // The lookup is forced non-null, so a layout without tabBar throws.
                val tabBar = owner.activity.findViewById<AHBottomNavigation>(R.id.tabBar)!!.apply {
                    setOnTabSelectedListener(CompositeHandler(1, owner))
                }
                return tabBar as AHBottomNavigation
            }
        }
    }
}
