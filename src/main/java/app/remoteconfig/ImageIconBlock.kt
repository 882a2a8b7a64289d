package app.remoteconfig

import android.graphics.drawable.Drawable
import app.core.EventConfig
import app.menu.MenuEntry
import kotlinx.coroutines.CoroutineScope

/**
 * Loads an image off the main thread for IconLoadJob: kind 2 a navigation bar's title image, 3 a
 * side menu item's icon.
 */
class ImageIconBlock(private val target: Any, private val kind: Int) : suspend (CoroutineScope) -> Drawable? {
    override suspend fun invoke(scope: CoroutineScope): Drawable? = when (kind) {
        2 -> (target as EventConfig).image.loadDrawable()
        else -> (target as MenuEntry).icon?.loadDrawable()
    }
}
