/*
 * ImageView that always measures as a square: it picks one side from the incoming measure specs
 * and passes it as an exact spec for both dimensions.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.Intrinsics;

public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    @Override // android.widget.ImageView, android.view.View
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. Width EXACTLY 200 with height EXACTLY 150 gives 150.
        // An exact width with a non-exact height keeps the width. A non-exact width with height
        // EXACTLY 120 gives 120. With neither exact, sizes 300 and 500 give 300.
        if (mode == 1073741824 && size > 0) {
            if (heightMode == 1073741824 && heightSize > 0) {
                size = Math.min(size, heightSize);
            }
        } else if (heightMode == 1073741824 && heightSize > 0) {
            size = heightSize;
        } else {
            size = Math.min(size, heightSize);
        }
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(size, 1073741824);
        super.onMeasure(makeMeasureSpec, makeMeasureSpec);
    }
}
