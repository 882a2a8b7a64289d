// Stand-in for Big Nerd Ranch's expandablerecyclerview (2.x names): the served library is built on
// the old support library, which can't sit beside androidx in one app. Only what the app calls,
// written from those calls: a RecyclerView adapter whose parent rows expand and collapse to show
// their children.
package com.bignerdranch.expandablerecyclerview.Adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over parent items that expand and collapse. Its flat list
 * ({@link #mItemList}) holds a {@link ParentWrapper} per parent, followed by the parent's children
 * while it is expanded; subclasses create and bind the parent and child holders.
 */
public abstract class ExpandableRecyclerAdapter<PVH extends ParentViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements ParentViewHolder.ParentListItemExpandCollapseListener {

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /** The rows as shown: parents (wrapped) and the children of the expanded ones. */
    protected List<Object> mItemList;

    private final List<? extends ParentListItem> mParentItemList;
    /** How many children each expanded parent shows below it. */
    private final Map<ParentWrapper, Integer> mShownChildCounts = new IdentityHashMap<>();

    public ExpandableRecyclerAdapter(List<? extends ParentListItem> parentItemList) {
        mParentItemList = parentItemList != null ? parentItemList : new ArrayList<ParentListItem>();
        mItemList = new ArrayList<>();
        for (ParentListItem parentListItem : mParentItemList) {
            ParentWrapper wrapper = new ParentWrapper(parentListItem);
            mItemList.add(wrapper);
            if (wrapper.isExpanded()) {
                List<?> children = wrapper.getChildItemList();
                mItemList.addAll(children);
                mShownChildCounts.put(wrapper, children.size());
            }
        }
    }

    public abstract PVH onCreateParentViewHolder(ViewGroup parentViewGroup);

    public abstract CVH onCreateChildViewHolder(ViewGroup childViewGroup);

    public abstract void onBindParentViewHolder(PVH parentViewHolder, int position, ParentListItem parentListItem);

    public abstract void onBindChildViewHolder(CVH childViewHolder, int position, Object childListItem);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_PARENT) {
            PVH parentViewHolder = onCreateParentViewHolder(viewGroup);
            parentViewHolder.setParentListItemExpandCollapseListener(this);
            return parentViewHolder;
        }
        return onCreateChildViewHolder(viewGroup);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object listItem = getListItem(position);
        if (listItem instanceof ParentWrapper) {
            ParentWrapper wrapper = (ParentWrapper) listItem;
            PVH parentViewHolder = (PVH) holder;
            parentViewHolder.setExpanded(wrapper.isExpanded());
            onBindParentViewHolder(parentViewHolder, position, wrapper.getParentListItem());
        } else {
            onBindChildViewHolder((CVH) holder, position, listItem);
        }
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getListItem(position) instanceof ParentWrapper ? TYPE_PARENT : TYPE_CHILD;
    }

    /** The parent items the adapter was given. */
    public List<? extends ParentListItem> getParentItemList() {
        return mParentItemList;
    }

    /** The row at that position: a {@link ParentWrapper} or a child; null past the end. */
    protected Object getListItem(int position) {
        return position >= 0 && position < mItemList.size() ? mItemList.get(position) : null;
    }

    /** Shows the children of the parent row at that position. */
    @Override
    public void onParentListItemExpanded(int position) {
        Object listItem = getListItem(position);
        if (listItem instanceof ParentWrapper) {
            ParentWrapper wrapper = (ParentWrapper) listItem;
            wrapper.setExpanded(true);
            if (!mShownChildCounts.containsKey(wrapper)) {
                List<?> children = wrapper.getChildItemList();
                mItemList.addAll(position + 1, children);
                mShownChildCounts.put(wrapper, children.size());
                notifyItemRangeInserted(position + 1, children.size());
            }
        }
    }

    /** Hides the children of the parent row at that position. */
    @Override
    public void onParentListItemCollapsed(int position) {
        Object listItem = getListItem(position);
        if (listItem instanceof ParentWrapper) {
            ParentWrapper wrapper = (ParentWrapper) listItem;
            wrapper.setExpanded(false);
            Integer count = mShownChildCounts.remove(wrapper);
            if (count != null) {
                for (int i = 0; i < count; i++) {
                    mItemList.remove(position + 1);
                }
                notifyItemRangeRemoved(position + 1, count);
            }
        }
    }

    /** Expands the parent row at that position, as a tap on it does. */
    public void expandParent(int position) {
        // Takes an adapter position here. The library's expandParent takes the parent's index in
        // the parent list.
        onParentListItemExpanded(position);
    }

    /** Collapses the parent row at that position, as a tap on an expanded one does. */
    public void collapseParent(int position) {
        // Takes an adapter position here. The library's collapseParent takes the parent's index in
        // the parent list.
        onParentListItemCollapsed(position);
    }
}
