package com.welsavel.shoecarnival.widgets.bottomsheet;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A Material bottom sheet whose content is a view built before it is shown: subclasses build their
 * layout and hand it to {@link #setContentView}, then the sheet is shown with
 * {@code show(fragmentManager, tag)} and closes with {@code dismiss()}.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {

    private View contentView;

    public BottomSheetFragment() {
    }

    /**
     * The sheet's content; it replaces the content of a sheet already showing.
     */
    public void setContentView(View contentView) {
        // The view is kept even before the dialog exists; onCreateDialog adds it then.
        this.contentView = contentView;
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A view can have only one parent. Adding one that is still inside an earlier parent
            // throws IllegalStateException, so it is removed from that parent first.
            detach(contentView);
            dialog.setContentView(contentView);
        }
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sheet brought back by the system has lost the content its owner built: it closes.
        if (savedInstanceState != null && contentView == null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Content set before the sheet is shown is placed here.
        if (contentView != null) {
            detach(contentView);
            dialog.setContentView(contentView);
        }
        return dialog;
    }

    /**
     * A null view, or one whose parent is not a ViewGroup, is left as it is.
     */
    private static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
