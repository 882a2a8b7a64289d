/*
 * Numbered badge for the shopping bag, drawn with bold text at size 24 placed below the shape's
 * vertical centre. The nested Factory fixes the shape and text colours once, from resources or
 * from arguments, and builds every badge through the colour-taking constructor.
 */
package com.welsavel.shoecarnival.sections.checkout.bag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.badge.CpaBadgeShape;
import com.welsavel.shoecarnival.widgets.badge.CpaNumberedBadge;
import com.welsavel.shoecarnival.widgets.badge.CpaTextBadge;

public class BagBadge extends CpaNumberedBadge {

    public BagBadge(@NonNull Context context, @NonNull CpaBadgeShape shape) {
        super(context, shape);
        setTextSize(24, false);
    }

    public BagBadge(@NonNull CpaBadgeShape shape, @ColorInt int shapeColor, @ColorInt int textColor) {
        super(shape, shapeColor, textColor);
        setTextSize(24, false);
    }

    @Override
    protected void onPrepareTextPaint(@NonNull Paint paint) {
        super.onPrepareTextPaint(paint);

        paint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    protected void onDrawText(Rect shapeRect, Paint textPaint, Canvas canvas) {
        // Text is drawn at the horizontal centre with its baseline at 1.5 times the rect's
        // absolute centre Y. For a rect from top 0 to bottom 40 the centre is 20 and the baseline
        // 30. For top 10 to bottom 50 the centre is 30 and the baseline 45, so the offset depends
        // on where the rect sits.
        float cX = shapeRect.exactCenterX();
        float cY = shapeRect.exactCenterY() + shapeRect.exactCenterY()/2;
        canvas.drawText(getText(), cX, cY, textPaint);
    }

    // Badge Factory
    public static final class Factory extends CpaTextBadge.Factory<BagBadge> {

        /**
         * Stays transparent until a constructor assigns these fields.
         */
        private int bagBadgeColor = Color.TRANSPARENT;
        private int bagBadgeTextColor = Color.TRANSPARENT;

        public Factory(@NonNull Context context, @NonNull CpaBadgeShape shape) {
            super(context, shape);
            // Colours are resolved from the cpaBadgeShapeColor and cpaBadgeTextColor resources of
            // the given context.
            bagBadgeColor = ContextCompat.getColor(context, R.color.cpaBadgeShapeColor);
            bagBadgeTextColor = ContextCompat.getColor(context, R.color.cpaBadgeTextColor);
        }

        public Factory(@NonNull CpaBadgeShape shape, @ColorInt int shapeColor, @ColorInt int textColor) {
            super(shape, shapeColor, textColor);
            bagBadgeColor = shapeColor;
            bagBadgeTextColor = textColor;
        }

        @Override
        public BagBadge createBadge() {
            // Each call returns a new badge built from the stored colours. That lets the
            // context-based constructor's resource colours apply even though the badge itself is
            // created without a context.
            return new BagBadge(shape, bagBadgeColor, bagBadgeTextColor);
        }
    }
}
