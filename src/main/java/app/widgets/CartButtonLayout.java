/*
 * Cart button that picks a center or right-aligned layout from its position. Once the view is
 * inflated, bind sizes the cardButtonText label from a size given in dp.
 */
package app.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welsavel.shoecarnival.R;

import image.ImageSource;
import util.ViewUtils;

public final class CartButtonLayout extends ButtonBase {
    public final float cartButtonSize;
    /**
     * Hides the base class's untyped context field; the constructor sets both to the same
     * activity.
     */
    public final Context context;
    public final int position;

    public CartButtonLayout(AppCompatActivity context, ImageSource image, ImageSource image2, float cartButtonSize, int position) {
        super(context, image, image2);
        this.position = position;
        if (position != 1) {
            this.context = context;
            this.cartButtonSize = cartButtonSize;
            return;
        }
        this.context = context;
        this.cartButtonSize = cartButtonSize;
    }

    @Override
    public final int getLayoutId() {
        // Position 0 selects the center layout; every other value, 1 included, selects the
        // right-aligned one.
        return this.position != 0 ? R.layout.navbar_cart_button_right : R.layout.navbar_cart_button_center;
    }

    @Override
    public final void bind(View view) {
        int position = this.position;
        Context context = this.context;
        float cartButtonSize = this.cartButtonSize;
        // Both branches do the same work: the dp size is converted to pixels against this context
        // before it is applied to the label.
        switch (position) {
            case 0:
                {
                    View buttonText = view.findViewById(R.id.cardButtonText);
                    ViewUtils.applySize((TextView) buttonText, ViewUtils.dpToPx(cartButtonSize, context));
                    return;
                }
            default:
                {
                    View buttonText = view.findViewById(R.id.cardButtonText);
                    ViewUtils.applySize((TextView) buttonText, ViewUtils.dpToPx(cartButtonSize, context));
                    return;
                }
        }
    }
}
