package app.remoteconfig

import android.graphics.drawable.Drawable
import app.core.EventConfig
import app.menu.MenuEntry
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads an image off the main thread for IconLoadJob: kind 2 a navigation bar's title image, 3 a
 * side menu item's icon.
 */
class ImageIconBlock(private val target: Any, private val kind: Int) : suspend (CoroutineScope) -> Drawable? {
    /**
     * Kind 2 requires a title image. Any other kind is read as a menu entry, and an entry without
     * an icon gives null.
     */
    override suspend fun invoke(scope: CoroutineScope): Drawable? = when (kind) {
        2 -> (target as EventConfig).image.loadDrawable()
        else -> (target as MenuEntry).icon?.loadDrawable()
    }
}

/** Shows a navigation bar's title image once it has loaded off the main thread. */
fun showTitleImage(view: ImageView, title: EventConfig) {
    // The load runs on Default and the result is set on Main. The scope is made for this call and
    // not kept, so the view's lifecycle does not cancel it.
    MainScope().launch(Dispatchers.Main) { view.setImageDrawable(withContext(Dispatchers.Default, ImageIconBlock(title, 2))) }
}
