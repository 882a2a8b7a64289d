package androidx.appcompat.widget;

import androidx.appcompat.view.menu.MenuBuilder;

/**
 * Stand-in access to members that appcompat 1.3.1 keeps package-private in ActionMenuView (its
 * item click listener and menu builder callback), for the copy of its MenuBuilderCallback in
 * app/browser/MultiRoleDelegate.
 */
public final class ActionMenuViewInternals {
    private ActionMenuViewInternals() {
    }

    public static ActionMenuView.OnMenuItemClickListener onMenuItemClickListener(ActionMenuView view) {
        return view.mOnMenuItemClickListener;
    }

    public static MenuBuilder.Callback menuBuilderCallback(ActionMenuView view) {
        return view.mMenuBuilderCallback;
    }
}
