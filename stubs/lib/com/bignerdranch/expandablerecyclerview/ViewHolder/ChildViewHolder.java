// Stand-in for Big Nerd Ranch's expandablerecyclerview (2.x names): the served library is built on
// the old support library, which can't sit beside androidx in one app. Only what the app calls,
// written from those calls: a RecyclerView adapter whose parent rows expand and collapse to show
// their children.
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a child row.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
