/*
 * Runs one of three suspend actions on a target, picked by kind. Kind 0 collects a connectivity
 * monitor's flow, kind 1 loads an image source into an ImageView, and other kinds load a menu
 * entry's icon into the row's menu_icon view and show it. Drawables load on the Default
 * dispatcher, and the views are set after withContext returns to the caller's context.
 */
package app.core

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import app.menu.MenuEntry
import image.ImageSource
import com.welsavel.shoecarnival.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public final class IconLoadJob(target: Any, value: Any, private val kind: Int) : suspend (CoroutineScope) -> Unit {
    /** Runs the job as a coroutine launched in a scope. */
    override suspend fun invoke(scope: CoroutineScope) = runSuspended()

    suspend fun runSuspended() {
        when (kind) {
            0 -> {
                val collector = (target as ConnectivityMonitor).networkCallback!!
                // collect suspends until the flow ends. Each value goes to a kind-0
                // WrappedCollector, which calls updatedValue as a Boolean function.
                collector.flow.collect(WrappedCollector(0, updatedValue))
            }
            1 -> {
                val drawable: Drawable? = withContext(Dispatchers.Default) { (updatedValue as ImageSource).loadDrawable() }
                ((target as ImageView).setImageDrawable(drawable))
            }
            else -> {
                val drawable: Drawable? = withContext(Dispatchers.Default) { (updatedValue as MenuEntry).icon?.loadDrawable() }
                val iconView = (target as View).findViewById<ImageView>(R.id.menu_icon)!!
                iconView.setImageDrawable(drawable)
                iconView.visibility = View.VISIBLE
            }
        }
    }
    private val target: Any = target
    private val updatedValue: Any = value
}
