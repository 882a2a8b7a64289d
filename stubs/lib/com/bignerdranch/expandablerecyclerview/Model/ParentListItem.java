// Stand-in for Big Nerd Ranch's expandablerecyclerview (2.x names): the served library is built on
// the old support library, which can't sit beside androidx in one app. Only what the app calls,
// written from those calls: a RecyclerView adapter whose parent rows expand and collapse to show
// their children.
package com.bignerdranch.expandablerecyclerview.Model;

import java.util.List;

/**
 * An item of the expandable list that has children.
 */
public interface ParentListItem {
    /** The children shown under the item while it is expanded. */
    List<?> getChildItemList();

    /** Whether the item starts expanded. */
    boolean isInitiallyExpanded();
}
