// Stand-in for Big Nerd Ranch's expandablerecyclerview (2.x names): the served library is built on
// the old support library, which can't sit beside androidx in one app. Only what the app calls,
// written from those calls: a RecyclerView adapter whose parent rows expand and collapse to show
// their children.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A parent item as the adapter's flat list holds it, with its expanded state.
 */
public class ParentWrapper {
    private final ParentListItem parentListItem;
    private boolean expanded;

    public ParentWrapper(ParentListItem parentListItem) {
        this.parentListItem = parentListItem;
        this.expanded = parentListItem != null && parentListItem.isInitiallyExpanded();
    }

    public ParentListItem getParentListItem() {
        return parentListItem;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isInitiallyExpanded() {
        return parentListItem != null && parentListItem.isInitiallyExpanded();
    }

    /** The parent's children; never null. */
    public List<?> getChildItemList() {
        // A null child list gives an empty list here, while the library passes the null on.
        List<?> children = parentListItem != null ? parentListItem.getChildItemList() : null;
        return children != null ? children : new ArrayList<Object>();
    }
}
