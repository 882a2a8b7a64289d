package com.welsavel.shoecarnival.widgets.badge;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

/**
 * The shape a badge is drawn in: its size as a share of the smaller side of the badge's bounds,
 * and where it sits in them (a {@link Gravity}).
 */
public abstract class CpaBadgeShape {

    protected final float scale;
    protected final int gravity;

    protected CpaBadgeShape(float scale, int gravity) {
        this.scale = scale;
        this.gravity = gravity;
    }

    /**
     * A circle whose diameter is {@code scale} times the smaller side of the bounds, placed by the
     * gravity (e.g. {@code Gravity.TOP | Gravity.END} for the top right corner).
     */
    public static CpaBadgeShape circle(float scale, int gravity) {
        return new CpaBadgeShape(scale, gravity) {
            @Override
            public void draw(Canvas canvas, Rect shapeRect, Paint paint) {
                // The shape rect is square, so the radius is half its side.
                float radius = Math.min(shapeRect.width(), shapeRect.height()) / 2f;
                canvas.drawCircle(shapeRect.exactCenterX(), shapeRect.exactCenterY(), radius, paint);
            }
        };
    }

    /**
     * The rect the shape takes in the given bounds.
     */
    public Rect getShapeRect(Rect bounds) {
        // The side is truncated to whole pixels, e.g. bounds 40x30 with scale 0.5 give a side of
        // 15.
        int side = (int) (Math.min(bounds.width(), bounds.height()) * scale);
        Rect shapeRect = new Rect();
        // Layout direction 0 is left to right, so START and END resolve as left and right.
        Gravity.apply(gravity, side, side, bounds, shapeRect, 0);
        return shapeRect;
    }

    /**
     * Draws into a rect from getShapeRect.
     */
    public abstract void draw(Canvas canvas, Rect shapeRect, Paint paint);
}
