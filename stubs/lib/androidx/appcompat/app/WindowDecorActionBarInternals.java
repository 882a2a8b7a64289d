package androidx.appcompat.app;

import android.view.View;

/**
 * Stand-in access to the action bar container that appcompat 1.3.1 keeps package-private in
 * WindowDecorActionBar, for the copy of its animation update listener in
 * app/browser/MultiRoleDelegate.
 */
public final class WindowDecorActionBarInternals {
    private WindowDecorActionBarInternals() {
    }

    public static View containerView(WindowDecorActionBar actionBar) {
        return actionBar.mContainerView;
    }
}
