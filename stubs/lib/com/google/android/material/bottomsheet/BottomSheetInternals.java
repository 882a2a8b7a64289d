package com.google.android.material.bottomsheet;

import androidx.customview.widget.ViewDragHelper;

/**
 * Stand-in access to members that Material 1.4.0 keeps package-private in BottomSheetBehavior (its
 * view drag helper and setStateInternal), for the copy of the sheet's settle step in
 * app/browser/TaskRunnable kind 17.
 */
public final class BottomSheetInternals {
    private BottomSheetInternals() {
    }

    public static ViewDragHelper viewDragHelper(BottomSheetBehavior<?> behavior) {
        return behavior.viewDragHelper;
    }

    public static void setStateInternal(BottomSheetBehavior<?> behavior, int state) {
        behavior.setStateInternal(state);
    }
}
