package com.google.android.material.behavior;

import androidx.customview.widget.ViewDragHelper;

/**
 * Stand-in access to a member that Material 1.4.0 keeps package-private in SwipeDismissBehavior
 * (its view drag helper), for the copy of the behavior's settle step in app/telemetry/DispatchTask.
 */
public final class SwipeDismissInternals {
    private SwipeDismissInternals() {
    }

    public static ViewDragHelper viewDragHelper(SwipeDismissBehavior<?> behavior) {
        return behavior.viewDragHelper;
    }
}
