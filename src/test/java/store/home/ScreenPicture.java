package store.home;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

/**
 * Draws a screen of the store as it shows once its images are in. Ion starts loading an
 * ImageView's image only when its drawable is first drawn, and fades the image in by the clock,
 * which Robolectric holds still; so the screen is drawn (the loads start), the main looper runs
 * until each image on screen has its answer from the stand-in, the screen is drawn again (the
 * fade starts), the clock moves past the fade, and the screen is drawn a last time.
 */
public final class ScreenPicture {
    /** Ion fades a loaded image in over 200 ms. */
    private static final long FADE_MILLIS = 250;
    /** How long the images may take; a screen whose images don't come is drawn without them. */
    private static final long LOAD_MILLIS = 5_000;

    private ScreenPicture() {
    }

    /** Draws the view tree at this size, with its loaded images, into a new bitmap. */
    public static Bitmap take(View root, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(root, new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Draws the view tree, laid out at the canvas's size, into the canvas with the images it shows
     * loaded (each draw lays it out again: the looper's layout passes between use the window's size).
     */
    public static void draw(View root, Canvas canvas) {
        // The first draw makes Ion start the loads.
        drawAtSize(root, canvas);
        // Wall clock, not the looper's, since Robolectric holds its clock still.
        long end = System.currentTimeMillis() + LOAD_MILLIS;
        while (imagesLoading(root) && System.currentTimeMillis() < end) {
            // Runs the answers posted to the main looper; the sleep gives Ion's own threads time
            // to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                // The interrupt is kept set and the picture stays as first drawn, without the
                // images.
                return;
            }
        }
        // Drawn with the answers in, which starts the fade.
        drawAtSize(root, canvas);
        // 250 ms, past the 200 ms fade, so the last draw has the images fully shown.
        shadowOf(Looper.getMainLooper()).idleFor(FADE_MILLIS, TimeUnit.MILLISECONDS);
        drawAtSize(root, canvas);
    }

    private static void drawAtSize(View root, Canvas canvas) {
        // Exactly the canvas's size each time, since the looper's layout passes in between use the
        // window's size.
        root.measure(View.MeasureSpec.makeMeasureSpec(canvas.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(canvas.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, canvas.getWidth(), canvas.getHeight());
        root.draw(canvas);
    }

    /** True for Ion's drawable (a class of its own package) while it has no answer yet. */
    private static boolean waitsForIon(Drawable drawable) {
        // Matched by class name, without compiling against Ion's class.
        if (drawable == null || !drawable.getClass().getName().equals("com.koushikdutta.ion.IonDrawable")) {
            return false;
        }
        try {
            Method bitmapInfo = drawable.getClass().getMethod("getBitmapInfo");
            // In case the class isn't public, where invoking even a public method needs this.
            bitmapInfo.setAccessible(true);
            // No bitmap info yet means no answer yet.
            return bitmapInfo.invoke(drawable) == null;
        } catch (ReflectiveOperationException e) {
            // If the method can't be found or invoked, the test fails here instead of waiting out
            // the time.
            throw new IllegalStateException(e);
        }
    }

    /** True while an ImageView on screen still waits for Ion's answer. */
    private static boolean imagesLoading(View view) {
        // Subtrees that aren't visible aren't drawn, so their loads never start.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only images with some part on screen; one never drawn would keep the loop waiting until
        // the time runs out.
        if (view instanceof ImageView && view.getGlobalVisibleRect(new Rect())) {
            return waitsForIon(((ImageView) view).getDrawable());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (imagesLoading(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
