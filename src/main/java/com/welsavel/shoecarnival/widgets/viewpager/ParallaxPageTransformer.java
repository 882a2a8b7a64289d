/*
 * Shifts pages sideways at half their width to give a parallax effect, then calls doFade.
 */
package com.welsavel.shoecarnival.widgets.viewpager;

import android.view.View;

public class ParallaxPageTransformer extends ABaseTransformer {

    @Override protected void onTransform(View view, float position) {
        int pageWidth = view.getWidth();
        if (position <= 1) {
            // Pages with position above 1 are left untouched; at position 0.5 and width 400 the
            // translation is -100 pixels.
            view.setTranslationX(-position*(pageWidth/2));
            doFade(view, position);
        }
    }
}
