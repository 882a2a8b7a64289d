package com.welsavel.shoecarnival.widgets.badge;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A badge showing a count (e.g. the items in the bag); it shows nothing while the count is 0.
 */
public class CpaNumberedBadge extends CpaTextBadge {

    private int count;

    public CpaNumberedBadge(@NonNull Context context, @NonNull CpaBadgeShape shape) {
        super(context, shape);
    }

    public CpaNumberedBadge(@NonNull CpaBadgeShape shape, @ColorInt int shapeColor, @ColorInt int textColor) {
        super(shape, shapeColor, textColor);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        // The count is kept as given, negatives included.
        this.count = count;
        // Zero and negative counts show no text; there is no cap, so 1000 shows "1000".
        setText(count > 0 ? String.valueOf(count) : "");
    }
}
