package image

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * One client is shared by every image, so they share its connection pool.
 */
private val client = OkHttpClient()

/**
 * An image that the config names: an app drawable by [name], a picture at [url], or none.
 */
class ImageSource(private val context: Context, private val name: String?, private val url: String?) {

    /** Reads the image; blocks on the network for a URL. Null when there is none or it can't be read. */
    fun loadDrawable(): Drawable? = when {
        // A name wins over a URL when both are set. An unknown name gives an id of 0, which gives
        // null.
        name != null -> context.resources.getIdentifier(name, "drawable", context.packageName)
            .takeIf { it != 0 }?.let { ContextCompat.getDrawable(context, it) }
        // Only IOException is caught; Request.Builder.url throws IllegalArgumentException for a
        // string that is not a URL.
        url != null -> try {
            // use closes the response whatever the outcome.
            client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                response.body?.takeIf { response.isSuccessful }?.byteStream()?.let(BitmapFactory::decodeStream)
                    ?.let { BitmapDrawable(context.resources, it) }
            }
        } catch (e: IOException) {
            null
        }
        else -> null
    }
}

/** The image, else the fallback, else a transparent drawable. */
fun loadDrawable(image: ImageSource?, fallback: ImageSource?): Drawable =
    image?.loadDrawable() ?: fallback?.loadDrawable() ?: ColorDrawable(Color.TRANSPARENT)
