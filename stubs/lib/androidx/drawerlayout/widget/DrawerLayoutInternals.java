package androidx.drawerlayout.widget;

import android.view.View;

/**
 * Stand-in access to members that androidx.drawerlayout keeps package-private (findDrawerWithGravity,
 * cancelChildViewTouch, LayoutParams.isPeeking), for the copy of its edge peek in
 * app/browser/TaskRunnable kind 8.
 */
public final class DrawerLayoutInternals {
    private DrawerLayoutInternals() {
    }

    public static View findDrawerWithGravity(DrawerLayout layout, int gravity) {
        return layout.findDrawerWithGravity(gravity);
    }

    public static void cancelChildViewTouch(DrawerLayout layout) {
        layout.cancelChildViewTouch();
    }

    public static void setPeeking(DrawerLayout.LayoutParams params, boolean peeking) {
        params.isPeeking = peeking;
    }
}
