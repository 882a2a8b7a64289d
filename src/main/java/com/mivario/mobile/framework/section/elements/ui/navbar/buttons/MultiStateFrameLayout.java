/*
 * FrameLayout that wraps its own width to its content while giving children a centered params
 * object sized from the first params it received. Only the first setLayoutParams call saves that
 * size, and later calls keep it. addView applies the saved params to each child added through the
 * one-argument form.
 */
package com.mivario.mobile.framework.section.elements.ui.navbar.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

import java.util.Iterator;

import androidx.core.view.ViewGroupKt;

public final class MultiStateFrameLayout extends FrameLayout {
    // Centered child layout params taken from the first layout params set on this view
    public FrameLayout.LayoutParams layoutParams;

    public MultiStateFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attrs");
    }

    @Override // android.view.ViewGroup
    public final void addView(View view) {
        Intrinsics.checkNotNullParameter(view, "child");
        super.addView(view);
        FrameLayout.LayoutParams layoutParams = this.layoutParams;
        // Before the first setLayoutParams the field is null, so the child keeps its own params;
        // after it, every child shares this one params object.
        if (layoutParams != null) {
            view.setLayoutParams(layoutParams);
        }
    }

    @Override // android.view.View
    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        Intrinsics.checkNotNullParameter(layoutParams, "params");
        if (this.layoutParams == null) {
            // 17 is Gravity.CENTER.
            this.layoutParams = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height, 17);
        }
        // -2 is WRAP_CONTENT, written into the caller's params object before it is applied.
        layoutParams.width = -2;
        super.setLayoutParams(layoutParams);
        // Only the first child, if any, is updated here; later children keep what addView gave
        // them.
        Iterator it = ViewGroupKt.iterator(this);
        View firstChild = null;
        if (it.hasNext()) {
            firstChild = (View) it.next();
        }
        if (firstChild != null) {
            firstChild.setLayoutParams(this.layoutParams);
        }
    }
}
