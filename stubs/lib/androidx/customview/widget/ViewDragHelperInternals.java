package androidx.customview.widget;

/**
 * Stand-in access to ViewDragHelper's package-private setDragState, for the copy of its idle
 * runnable in app/browser/TaskRunnable kind 7.
 */
public final class ViewDragHelperInternals {
    private ViewDragHelperInternals() {
    }

    public static void setDragState(ViewDragHelper helper, int state) {
        helper.setDragState(state);
    }
}
