/*
 * Supplies a cart button whose layout carries a text badge, coloured and rounded from the
 * constructor's values when bind is called on an inflated view.
 */
package app.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.welsavel.shoecarnival.R
import image.ImageSource
import util.dpToPx
import util.setCornerRadius

class CartBadgeButton(
    context: AppCompatActivity,
    image: ImageSource,
    tag: ImageSource?,
    val cornerRadius: Float,
    val badgeColor: Int
) : ButtonBase(
    context,
    image,
    tag
) {

    /**
     * Kept so bind can convert the dp corner radius to pixels.
     */
    val badgeContext: Context = context

    override fun getLayoutId() = R.layout.navbar_cart_button_badge

    override fun bind(view: View){
        (view.findViewById<TextView>(R.id.cardButtonText)!!.background as GradientDrawable).setColor(badgeColor)
        view.findViewById<TextView>(R.id.cardButtonText)!!.setCornerRadius(dpToPx(cornerRadius, badgeContext))
    }

}
