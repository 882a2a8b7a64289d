// Stand-in for Big Nerd Ranch's expandablerecyclerview (2.x names): the served library is built on
// the old support library, which can't sit beside androidx in one app. Only what the app calls,
// written from those calls: a RecyclerView adapter whose parent rows expand and collapse to show
// their children.
package com.bignerdranch.expandablerecyclerview.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The holder of a parent row: a tap on the row toggles its expanded state and tells the listener
 * (the adapter), which then shows or hides the children.
 */
public class ParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /** Hears a parent row expand or collapse, by its adapter position. */
    public interface ParentListItemExpandCollapseListener {
        void onParentListItemExpanded(int position);

        void onParentListItemCollapsed(int position);
    }

    private ParentListItemExpandCollapseListener parentListItemExpandCollapseListener;
    private boolean expanded;

    public ParentViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setParentListItemExpandCollapseListener(ParentListItemExpandCollapseListener listener) {
        this.parentListItemExpandCollapseListener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /** Toggles the row: a collapsed one expands, an expanded one collapses. */
    @Override
    public void onClick(View v) {
        if (expanded) {
            collapseView();
        } else {
            expandView();
        }
    }

    protected void expandView() {
        setExpanded(true);
        onExpansionToggled(false);
        if (parentListItemExpandCollapseListener != null) {
            parentListItemExpandCollapseListener.onParentListItemExpanded(getAdapterPosition());
        }
    }

    protected void collapseView() {
        setExpanded(false);
        onExpansionToggled(true);
        if (parentListItemExpandCollapseListener != null) {
            parentListItemExpandCollapseListener.onParentListItemCollapsed(getAdapterPosition());
        }
    }

    /** Called as the row toggles; {@code expanded} is the state it leaves. */
    public void onExpansionToggled(boolean expanded) {
    }
}
