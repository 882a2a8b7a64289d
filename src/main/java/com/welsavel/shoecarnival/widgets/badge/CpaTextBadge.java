package com.welsavel.shoecarnival.widgets.badge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.MenuItem;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.welsavel.shoecarnival.R;

/**
 * A badge drawn over an icon: a shape in one colour with a short text in another. Nothing is
 * drawn while the text is empty.
 */
public class CpaTextBadge extends Drawable {

    protected final CpaBadgeShape shape;
    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    @ColorInt
    private final int textColor;
    private float textSize;
    private String text = "";

    public CpaTextBadge(@NonNull Context context, @NonNull CpaBadgeShape shape) {
        this(shape, ContextCompat.getColor(context, R.color.cpaBadgeShapeColor),
                ContextCompat.getColor(context, R.color.cpaBadgeTextColor));
    }

    public CpaTextBadge(@NonNull CpaBadgeShape shape, @ColorInt int shapeColor, @ColorInt int textColor) {
        this.shape = shape;
        this.textColor = textColor;
        shapePaint.setColor(shapeColor);
        shapePaint.setStyle(Paint.Style.FILL);
        // The default is 10sp converted with the device's own display metrics, not the context's;
        // at a font scale and density giving 2 px per sp, that is 20 px.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Lays a new badge of the factory over the menu item's icon (e.g. the toolbar's bag), or
     * returns the badge laid over it before.
     */
    @SuppressWarnings("unchecked")
    public static <T extends CpaTextBadge> T attach(@NonNull MenuItem menuItem, @NonNull Factory<T> factory) {
        Drawable icon = menuItem.getIcon();
        if (icon instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) icon;
            // A badge is reused only when it is the top layer; an icon whose top layer is anything
            // else is wrapped in a new LayerDrawable.
            Drawable top = layers.getDrawable(layers.getNumberOfLayers() - 1);
            if (top instanceof CpaTextBadge) {
                // The cast is unchecked: a badge laid over this item earlier by a factory of
                // another type reaches the caller under the wrong type and fails where the caller
                // uses it, so each item should keep to one factory type.
                return (T) top;
            }
        }
        T badge = factory.createBadge();
        // A menu item with no icon gets a layer holding only the badge.
        Drawable[] layers = icon != null ? new Drawable[]{icon, badge} : new Drawable[]{badge};
        menuItem.setIcon(new LayerDrawable(layers));
        return badge;
    }

    /**
     * The text size, in scaled pixels when {@code inSp} is true and in pixels otherwise.
     */
    public void setTextSize(float size, boolean inSp) {
        // With inSp, a size of 12 at 2 px per sp becomes 24 px; without it, the size is stored as
        // pixels as it is.
        textSize = inSp
                ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, Resources.getSystem().getDisplayMetrics())
                : size;
        invalidateSelf();
    }

    public float getTextSize() {
        return textSize;
    }

    public String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        // Null becomes the empty string, so the text is never null and draw's emptiness check
        // covers both cases.
        this.text = text != null ? text : "";
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // With no text, the shape is not drawn either.
        if (text.isEmpty()) {
            return;
        }
        Rect shapeRect = shape.getShapeRect(getBounds());
        shape.draw(canvas, shapeRect, shapePaint);
        // The paint is set up on every draw, so a new text size takes effect on the next draw.
        onPrepareTextPaint(textPaint);
        onDrawText(shapeRect, textPaint, canvas);
    }

    /**
     * Sets up the paint of the text before each draw: colour, size and centred alignment.
     */
    protected void onPrepareTextPaint(@NonNull Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Draws the text centred in the shape.
     */
    protected void onDrawText(Rect shapeRect, Paint textPaint, Canvas canvas) {
        // Ascent is negative and descent positive. With ascent -10 and descent 3, the baseline
        // sits 3.5 px below the shape's centre, which puts the glyphs' middle on it.
        float cY = shapeRect.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(getText(), shapeRect.exactCenterX(), cY, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        shapePaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The badge always reports translucent because it covers only part of its bounds.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Makes badges of one kind, shape and colours.
     */
    public abstract static class Factory<T extends CpaTextBadge> {
        protected final CpaBadgeShape shape;
        @ColorInt
        protected final int shapeColor;
        @ColorInt
        protected final int textColor;

        public Factory(@NonNull Context context, @NonNull CpaBadgeShape shape) {
            this(shape, ContextCompat.getColor(context, R.color.cpaBadgeShapeColor),
                    ContextCompat.getColor(context, R.color.cpaBadgeTextColor));
        }

        public Factory(@NonNull CpaBadgeShape shape, @ColorInt int shapeColor, @ColorInt int textColor) {
            this.shape = shape;
            this.shapeColor = shapeColor;
            this.textColor = textColor;
        }

        public abstract T createBadge();
    }
}
