/*
 * Cart button variant that only supplies the no-cart-button layout and keeps the inherited empty
 * bind, so the inflated view is left as it is.
 */
package app.widgets;

import androidx.appcompat.app.AppCompatActivity;

import com.welsavel.shoecarnival.R;

import image.ImageSource;

public final class CartButtonNone extends ButtonBase {
    public CartButtonNone(AppCompatActivity context, ImageSource image, ImageSource image2) {
        super(context, image, image2);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.navbar_cart_button_none;
    }
}
