@file:JvmName("ViewUtils")

package util

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

/** Density-independent pixels to whole pixels for this context's screen. */
fun dpToPx(dp: Float, context: Context): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

/** Rounds the corners of the view's shape background (the cart badge). */
fun TextView.setCornerRadius(radius: Int) {
    (background as GradientDrawable).cornerRadius = radius.toFloat()
}

/** Moves the cart counter text down by the configured text top offset, in pixels. */
fun applySize(textView: TextView, topOffset: Int) {
    (textView.layoutParams as ViewGroup.MarginLayoutParams).topMargin = topOffset
    // Assigning the same params back makes the view request a new layout, so the changed top
    // margin takes effect; the params must be MarginLayoutParams or the cast above throws.
    textView.layoutParams = textView.layoutParams
}
