package com.welsavel.shoecarnival.widgets.recyclers;

import android.content.Context;

/**
 * The store's list divider: the theme's list divider drawn between the rows of a RecyclerView, in
 * the given orientation (0 horizontal, 1 vertical, as RecyclerView's own orientations).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    /**
     * Re-exported so callers need not import the RecyclerView class.
     */
    public static final int HORIZONTAL = androidx.recyclerview.widget.DividerItemDecoration.HORIZONTAL;
    public static final int VERTICAL = androidx.recyclerview.widget.DividerItemDecoration.VERTICAL;

    public DividerItemDecoration(Context context, int orientation) {
        // The superclass draws the theme's listDivider and throws IllegalArgumentException for an
        // orientation other than 0 or 1.
        super(context, orientation);
    }
}
