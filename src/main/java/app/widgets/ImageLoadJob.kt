/*
 * Loads a button image off the main thread, tints it with the style's nav bar colour if one is
 * set, and puts it into the image view.
 */
package app.widgets

import android.graphics.Color
import android.widget.ImageView
import app.config.ConfigStyle
import image.ImageSource
import image.loadDrawable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ImageLoadJob(
    private val style: ConfigStyle,
    private val imageView: ImageView,
    private val owner: NavBarButton,
    private val imageSource: ImageSource,
    private val placeholder: ImageSource?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(
        scope: CoroutineScope,
    ) {
        // Only the drawable loading runs on IO; tinting and setting the image resume on the
        // caller's dispatcher, which NavBarButton sets to Main.
        val drawable = withContext(Dispatchers.IO) {
            loadDrawable(
                imageSource,
                placeholder,
            )
        }
        // With no colour set the drawable stays untinted. A malformed colour string makes
        // Color.parseColor throw.
        style.navBarButtonColor?.let {
            drawable.setTint(Color.parseColor(it))
        }
        imageView.setImageDrawable(
            drawable,
        )
    }
}
