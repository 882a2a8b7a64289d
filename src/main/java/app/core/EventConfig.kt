package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import app.config.ConfigStyle
import app.ui.ObjectFormat
import com.welsavel.shoecarnival.R
import image.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import util.dpToPx

/**
 * A navigation bar's title shown as an image, sized by the style's title image width and height.
 */
class EventConfig(
    private val context: AppCompatActivity,
    @JvmField val image: ImageSource,
    private val style: ConfigStyle
) : ObjectFormat {
    private var view: ImageView? = null

    override fun createView(viewGroup: ViewGroup?): View = view ?: (LayoutInflater.from(context)
        .inflate(R.layout.navbar_title_image, viewGroup, false) as ImageView).also { imageView ->
        imageView.layoutParams = ViewGroup.LayoutParams(dpToPx(style.navBarTitleImageWidth, context), dpToPx(style.navBarTitleImageHeight, context))
        view = imageView
        MainScope().launch(Dispatchers.Main) { IconLoadJob(imageView, this@EventConfig, 1).runSuspended() }
    }

    override fun unbind() {}
}
