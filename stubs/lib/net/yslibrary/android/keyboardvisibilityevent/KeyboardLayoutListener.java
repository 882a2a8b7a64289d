// Stand-in for the keyboard-visibility library the app was built with, which no registry here
// serves: only the members the app calls, written from those calls.
package net.yslibrary.android.keyboardvisibilityevent;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the layout of the activity's content: when the visible part of the window is less than
 * 85% of the root view's height, the keyboard is taken to be open. The listener hears of changes
 * only.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private final View contentView;
    private final KeyboardVisibilityEventListener listener;
    private final Rect visibleFrame = new Rect();
    private boolean open;

    public KeyboardLayoutListener(View contentView, KeyboardVisibilityEventListener listener) {
        this.contentView = contentView;
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        View root = this.contentView.getRootView();
        root.getWindowVisibleDisplayFrame(this.visibleFrame);
        int height = root.getHeight();
        boolean nowOpen = height > 0 && height - this.visibleFrame.height() > height * KEYBOARD_MIN_RATIO;
        if (nowOpen != this.open) {
            this.open = nowOpen;
            this.listener.onVisibilityChanged(nowOpen);
        }
    }
}
