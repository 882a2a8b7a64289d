/*
 * LinearLayout that rewrites a positive width to twice its height whenever layout params are set
 * on it.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class DoubleWidthLinearLayout extends LinearLayout {
    public DoubleWidthLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    @Override // android.view.View
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        Intrinsics.checkNotNull(layoutParams);
        // For width 40 and height 30, the width becomes 60. Zero and negative widths, such as
        // MATCH_PARENT (-1) and WRAP_CONTENT (-2), pass through unchanged. The passed params
        // object itself is modified.
        layoutParams.width = layoutParams.width > 0 ? layoutParams.height * 2 : layoutParams.width;
        super.setLayoutParams(layoutParams);
    }
}
