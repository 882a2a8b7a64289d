package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose height adjusts to its pages: unless its height is fixed, it takes the height
 * of its tallest page (a plain ViewPager fills its parent), so it can sit in a scrolling layout.
 */
public class AdjustedViewPager extends ViewPager {

    public AdjustedViewPager(Context context) {
        super(context);
    }

    public AdjustedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A fixed height is kept as given; only wrap or unbounded heights are worked out from the
        // pages.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = 0;
            // Pages get the pager's width less its padding, never below 0, exactly unless the
            // width itself is unbounded.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()),
                    MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // An unbounded height lets each page report its natural height.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                // Only the pages the pager holds as children right now count, so the height can
                // change as pages are added or let go.
                height = Math.max(height, child.getMeasuredHeight());
            }
            // With no pages, or all of height 0, the spec is left alone and the pager measures as
            // a plain ViewPager.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
