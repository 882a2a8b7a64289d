/*
 * Runs one of three jobs chosen by kind, casting receiver, aux and extra to what that job needs.
 * Kinds 0 and 1 both end in loadConfig, from a given JsonObject or from an asset read and parsed
 * first. Every other kind styles the cart button. A kind that does not match its argument types
 * fails with ClassCastException when invoke runs.
 */
package app.remoteconfig

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.config.AppConfig
import app.config.ConfigStyle
import util.dpToPx
import app.widgets.ButtonBase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welsavel.shoecarnival.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * One of three jobs chosen by [kind]: apply a config from JSON, apply a config read
 * from an asset, or load and style the cart button image.
 */
class PipelineCoroutine(
    val receiver: Any,
    val aux: Any,
    val extra: Any,
    val kind: Int,
) {
    /**
     * A cast to a function type checks only that extra is a function, so a wrong parameter type
     * fails later, inside loadConfig.
     */
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            0 -> {
                val s = receiver as RemoteConfigLoader; val src = aux as JsonObject; val cb = extra as (AppConfig) -> Unit
                s.loadConfig(src, cb)
            }
            1 -> {
                val s = receiver as RemoteConfigLoader; val url = aux as String; val cb = extra as (AppConfig) -> Unit
                // asJsonObject throws if the asset text is not a JSON object.
                val text = s.assetsLoader.readAsset(url); val parsed = JsonParser.parseString(text).asJsonObject
                s.loadConfig(parsed, cb)
            }
            else -> {
                val s = receiver as ConfigStyle; val imageContainer = aux as View; val button = extra as ButtonBase
                // Only the drawable load moves to Dispatchers.Default; the tint and view changes
                // run back on the calling context.
                withContext(Dispatchers.Default) { button.loadDrawable() }.also { drawable ->
                    s.tabBarSelectedColor?.also { color -> drawable.setTint(Color.parseColor(color)) }
                    // The !! throws if imageContainer has no view with this id.
                    imageContainer.findViewById<ImageView>(R.id.cartButtonImage)!!.apply {
                        setImageDrawable(drawable)
                        // All six margin fields get one pixel value, so every side is equal.
                        dpToPx(s.navBarButtonMargings, imageContainer.context).also { m ->
                            (layoutParams as ViewGroup.MarginLayoutParams).topMargin = m
                            (layoutParams as ViewGroup.MarginLayoutParams).bottomMargin = m
                            (layoutParams as ViewGroup.MarginLayoutParams).leftMargin = m
                            (layoutParams as ViewGroup.MarginLayoutParams).rightMargin = m
                            (layoutParams as ViewGroup.MarginLayoutParams).marginStart = m
                            (layoutParams as ViewGroup.MarginLayoutParams).marginEnd = m
                        }
                        // Reassigning layoutParams makes the view re-layout with the edited
                        // margins.
                        layoutParams = layoutParams
                    }
                }
            }
        }
    }
}
