package com.welsavel.shoecarnival.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view the user can zoom: pinch to zoom (1x to {@link #MAX_ZOOM}x), drag to move a
 * zoomed image, double tap to zoom in or back out. The image starts fitted and centred. While
 * zoomed it keeps horizontal drags for itself, so a pager around it only turns the page once the
 * image's edge is reached.
 */
public class TouchImageView extends AppCompatImageView {
    public static final float MIN_ZOOM = 1f;
    public static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2.5f;

    /**
     * baseMatrix fits the image into the view; zoomMatrix holds the user's zoom and pan in view
     * coordinates; drawMatrix is base then zoom and is the one drawn and used for bounds.
     */
    private final Matrix baseMatrix = new Matrix();
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch array for getDrawnScale.
     */
    private final float[] values = new float[9];
    private float currentZoom = MIN_ZOOM;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // setImageMatrix only takes effect with the MATRIX scale type.
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event makes the detector go on to report the gesture's scrolls
                // and taps.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags do nothing while the image is unzoomed, so the fitted image stays put.
                if (isZoomed()) {
                    // The distance is the previous position minus the current one, so it is
                    // negated to move the image with the finger.
                    zoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap counts as a click only once no second tap followed, so a double tap never
                // also clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (isZoomed()) {
                    resetZoom();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * The zoom is this view's own: any other scale type is ignored.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    public float getCurrentZoom() {
        return currentZoom;
    }

    public boolean isZoomed() {
        return currentZoom > MIN_ZOOM;
    }

    /**
     * Back to the fitted, centred image.
     */
    public void resetZoom() {
        zoomMatrix.reset();
        currentZoom = MIN_ZOOM;
        applyMatrix();
    }

    /**
     * Zooms by the factor around the point, kept between {@link #MIN_ZOOM} and {@link #MAX_ZOOM}.
     */
    public void zoomBy(float factor, float focusX, float focusY) {
        // The zoom is clamped and only the step still allowed is applied. E.g. at 3x with factor
        // 2, the target is 4 and the matrix scales by 4/3.
        float target = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, currentZoom * factor));
        float applied = target / currentZoom;
        currentZoom = target;
        zoomMatrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can run in the same gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (isZoomed() && getParent() != null) {
            int action = event.getActionMasked();
            boolean release = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
            // While zoomed, the parent is asked not to intercept until the gesture ends with up or
            // cancel.
            getParent().requestDisallowInterceptTouchEvent(!release);
        }
        // Every event is consumed, so touches never pass through to views behind.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (!isZoomed()) {
            return false;
        }
        RectF bounds = imageBounds();
        if (bounds == null) {
            return false;
        }
        // The half-pixel slack keeps float rounding at an edge from reporting room to scroll.
        return direction < 0 ? bounds.left < -0.5f : bounds.right > getWidth() + 0.5f;
    }

    private void fitImage() {
        if (baseMatrix == null) {
            // Called by the image view's own constructor, before this view's fields are set.
            return;
        }
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        // Without a drawable with a size, or before the view has a size, the base stays identity;
        // onSizeChanged fits the image again once the size is known.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && getWidth() > 0 && getHeight() > 0) {
            RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            RectF target = new RectF(0, 0, getWidth(), getHeight());
            baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
        }
        // A new image or a new view size always drops the zoom.
        resetZoom();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        // keepInside corrects zoomMatrix too, so the next drag starts from the corrected position.
        keepInside();
        setImageMatrix(drawMatrix);
    }

    /**
     * Moves the image so it never leaves an empty edge while it is larger than the view, and stays
     * centred along a side where it is smaller.
     */
    private void keepInside() {
        RectF bounds = imageBounds();
        if (bounds == null) {
            return;
        }
        float dx = 0;
        float dy = 0;
        // Centred, e.g. view 1000 wide, image 600 wide at left 100: dx = 200 - 100 = 100.
        if (bounds.width() <= getWidth()) {
            dx = (getWidth() - bounds.width()) / 2f - bounds.left;
        } else if (bounds.left > 0) {
            dx = -bounds.left;
        } else if (bounds.right < getWidth()) {
            dx = getWidth() - bounds.right;
        }
        if (bounds.height() <= getHeight()) {
            dy = (getHeight() - bounds.height()) / 2f - bounds.top;
        } else if (bounds.top > 0) {
            dy = -bounds.top;
        } else if (bounds.bottom < getHeight()) {
            dy = getHeight() - bounds.bottom;
        }
        if (dx != 0 || dy != 0) {
            zoomMatrix.postTranslate(dx, dy);
            // drawMatrix gets the move for this frame; zoomMatrix keeps it for the frames after.
            drawMatrix.postTranslate(dx, dy);
        }
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // mapRect gives the image's rect in view coordinates after fitting and zoom.
        drawMatrix.mapRect(bounds);
        return bounds;
    }

    /**
     * The scale the image is drawn at (fitting and zoom together).
     */
    public float getDrawnScale() {
        drawMatrix.getValues(values);
        // Only MSCALE_X is read: these matrices only scale and translate, and fitting keeps the
        // aspect ratio, so x and y scale alike.
        return values[Matrix.MSCALE_X];
    }
}
