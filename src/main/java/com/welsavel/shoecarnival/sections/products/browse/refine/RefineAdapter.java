/*
 * Turns an array of filter rules into an expandable list in which each rule is a collapsible
 * category and each of its values is a checkbox row, then reads the checked values back as filter
 * rules. parseFilterRules builds the parent items handed to the constructor, and
 * onCreateViewHolder picks a parent or child holder from getItemViewType. Checkbox clicks update
 * the sub-category model, a running count and a set of on-screen checkboxes, then tell
 * RefineSelectListener whether anything is checked. deselectAllCheckboxes and getAppliedRules walk
 * the same parent list to clear or collect selections.
 */
package com.welsavel.shoecarnival.sections.products.browse.refine;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.welsavel.sdk.catalog.search.SearchFilters.FilterRule;
import com.welsavel.shoecarnival.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class RefineAdapter extends ExpandableRecyclerAdapter<RefineAdapter.ViewHolderParent, RefineAdapter.ViewHolderChild > {

    /**
     * Obtained once from the constructor's context and shared by both holder-creation methods.
     */
    private LayoutInflater layoutInflater;

    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * Told after each checkbox click, and after deselectAllCheckboxes, whether any value is still
     * selected.
     */
    private RefineSelectListener selectListener;

    public void setSelectListener(RefineSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public interface RefineSelectListener {
        void onRefineSelected(boolean isAnyChecked);
    }

    /**
     * Running count of checked values: a click that checks adds one and a click that unchecks
     * takes one away. A count above zero is reported as true.
     */
    int numberSelected = 0;
    /**
     * Checkbox views currently shown as checked, filled both by clicks and by bind when it
     * restores a checked row, so deselectAllCheckboxes can uncheck visible rows without rebinding
     * them.
     */
    HashSet<CheckBox> selectedCheckboxes = new HashSet<>();

    public RefineAdapter(Context context, List<ParentListItem> parentMapItemList) {
        super(parentMapItemList);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Produces one parent item per rule, in array order, so two rules give two collapsible
     * categories.
     */
    public static List<ParentListItem> parseFilterRules(FilterRule[] filterRules) {
        List <ParentListItem>  list = new LinkedList<>();

        for (FilterRule filterRule :  filterRules) {
            RefineCategory refineCatogory = new RefineCategory(filterRule);
            list.add(refineCatogory);
        }
        return list;
    }

    /**
     * Clears the model first so that rows bound later come up unchecked, then unchecks the views
     * already on screen.
     */
    public void deselectAllCheckboxes() {
        numberSelected = 0;
        // The raw double cast relies on every parent item being a RefineCategory, as
        // parseFilterRules builds them.
        List<RefineCategory> refineCategories = (List<RefineCategory>) (List) getParentItemList();
        for (RefineCategory category : refineCategories) {
            category.deselectChildren();
        }
        // deselect all the displayed checkboxes:
        for (CheckBox cb : selectedCheckboxes) {
            cb.setChecked(false);
        }
        selectedCheckboxes.clear();
        selectListener.onRefineSelected(false);
    }

    public int getCount() {
        return mItemList.size();
    }

    /**
     * Categories with no checked value return null and are skipped, so the result holds one rule
     * per category that has at least one check, and may be empty.
     */
    public FilterRule[] getAppliedRules() {

        List<FilterRule> finalFilters = new ArrayList<>();
        List<RefineCategory> refineCatogories = (List<RefineCategory>) (List) getParentItemList();

        for(RefineCategory refineCatogory : refineCatogories) {
            FilterRule newFilterRule = refineCatogory.getAppliedFilterRule();
            if (newFilterRule != null) {
                finalFilters.add(newFilterRule);
            }
        }

        FilterRule[] filterArray = new FilterRule[finalFilters.size()];
        return finalFilters.toArray(filterArray);
    }

    @Override
    public int getItemViewType(int position) {
        // The base class wraps parent items in ParentWrapper, so any other object at this position
        // is a child row.
        Object item = getListItem(position);

        if (item instanceof ParentWrapper) {
            return TYPE_PARENT;
        } else {
            return TYPE_CHILD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_PARENT) {
            viewHolder = onCreateParentViewHolder(parent);
            ((ViewHolderParent) viewHolder).setParentListItemExpandCollapseListener(this);
        } else if (viewType == TYPE_CHILD) {
            viewHolder = onCreateChildViewHolder(parent);
        }
        return viewHolder;
    }

    @Override
    public ViewHolderParent onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View view = layoutInflater.inflate(R.layout.refine_category_item, parentViewGroup, false);
        return new ViewHolderParent(view);
    }

    @Override
    public ViewHolderChild onCreateChildViewHolder(ViewGroup childViewGroup) {
        View view = layoutInflater.inflate(R.layout.refine_sub_category_item, childViewGroup, false);
        return new ViewHolderChild(view);
    }

    @Override
    public void onBindParentViewHolder(ViewHolderParent viewHolderParent, int position, ParentListItem parentListItem) {
        viewHolderParent.bind(parentListItem);
    }

    @Override
    public void onBindChildViewHolder(ViewHolderChild viewHolderChild, int position, Object childListItem) {
        viewHolderChild.bind(childListItem);
    }

    public class ViewHolderParent extends ParentViewHolder {
        TextView title;
        View divider;

        public ViewHolderParent(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.divider);
        }

        public void bind(ParentListItem parentListItem){
            RefineCategory rifeneCatogory = (RefineCategory)parentListItem;
            title.setText(rifeneCatogory.getCategoryTitle());
        }

        @Override
        public void onClick(View v) {
            // The base click handler toggles expansion first, so isExpanded already reports the
            // new state. For example, tapping a collapsed header expands it and hides the divider.
            super.onClick(v);
            updateDividerVisibility();
        }

        private void updateDividerVisibility() {
            if (isExpanded()) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
        }
    }


    public class ViewHolderChild extends ChildViewHolder {

        TextView subTitle;
        CheckBox checkBox;
        /**
         * The model row this holder shows. bind sets it, and the click listener writes the check
         * state into it.
         */
        RefineCategory.RefineSubCategory refineSubCategory;

        public ViewHolderChild(View itemView) {
            super(itemView);

            subTitle = (TextView) itemView.findViewById(R.id.subTitle);
            checkBox =(CheckBox) itemView.findViewById(R.id.checkbox);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A CheckBox toggles itself before its click listener runs, so isChecked here
                    // is the state the user just chose.
                    if (checkBox.isChecked()) {
                        refineSubCategory.setChecked(true);
                        selectedCheckboxes.add(checkBox);
                        numberSelected++;
                    } else {
                        refineSubCategory.setChecked(false);
                        selectedCheckboxes.remove(checkBox);
                        numberSelected--;
                    }

                    if (selectListener != null) {
                        selectListener.onRefineSelected( numberSelected>0? true: false);
                    }
                }
            });
        }

        public void bind(Object listedItem){
            if (listedItem instanceof RefineCategory.RefineSubCategory) {
                refineSubCategory = (RefineCategory.RefineSubCategory)listedItem;
                // Only the text before the first '-' is shown: a value "Red-12" displays "Red",
                // while the full value stays in the model and is the value sent in the applied
                // rule.
                String [] strings = refineSubCategory.getSubCategory().split("-");
                String title = strings[0];
                subTitle.setText(title);
                // Recycled holders are rebound to other rows, so the checkbox must be set
                // explicitly in both branches.
                if(refineSubCategory.isChecked()){
                    checkBox.setChecked(true);
                    selectedCheckboxes.add(checkBox);
                } else {
                    checkBox.setChecked(false);
                }
            }
        }
    }
}
