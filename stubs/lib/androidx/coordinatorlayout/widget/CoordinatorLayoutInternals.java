package androidx.coordinatorlayout.widget;

import androidx.core.view.WindowInsetsCompat;

/**
 * Stand-in access to CoordinatorLayout's package-private setWindowInsets (coordinatorlayout
 * 1.1.0), which app/browser/MultiRoleDelegate's insets listener hands the insets to.
 */
public final class CoordinatorLayoutInternals {
    private CoordinatorLayoutInternals() {
    }

    public static WindowInsetsCompat setWindowInsets(CoordinatorLayout layout, WindowInsetsCompat insets) {
        return layout.setWindowInsets(insets);
    }
}
