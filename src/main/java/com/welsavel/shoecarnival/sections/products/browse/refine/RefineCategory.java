/*
 * Models one filter rule as an expandable parent item: the rule's type becomes the title, and each
 * of its values becomes a checkable RefineSubCategory child. Check state lives only on the
 * children. getAppliedFilterRule builds a fresh FilterRule of the same type holding just the
 * checked values, and deselectChildren clears them all.
 */
package com.welsavel.shoecarnival.sections.products.browse.refine;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.welsavel.sdk.catalog.search.SearchFilters.FilterRule;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RefineCategory implements ParentListItem {
    private String categoryTitle;
    private List<RefineSubCategory> subCategoryList;
    private FilterRule filterRule;

    /**
     * Field order matters here because getSubCategoriesList reads both filterRule and
     * categoryTitle.
     */
    public RefineCategory(FilterRule filterRule) {
        this.filterRule = filterRule;
        this.categoryTitle = filterRule.getType();
        this.subCategoryList = getSubCategoriesList();
    }

    public String getCategoryTitle() {
        return  categoryTitle;
    }

    @Override
    public List<?> getChildItemList() {
        return  subCategoryList;
    }

    /**
     * Every category starts collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    /**
     * Returns null when there are no children or none is checked. For example, values [A, B, C]
     * with B and C checked give a rule with this title as its type and values [B, C], in list
     * order.
     */
    public FilterRule getAppliedFilterRule() {

        FilterRule newFilterRule = null;

        if (subCategoryList == null || subCategoryList.isEmpty()) {
            return newFilterRule;
        }

        List<String> selected = new ArrayList<>();
        for (RefineSubCategory subCategory : subCategoryList) {
            if (subCategory.isChecked()) {
                selected.add(subCategory.getSubCategory());
            }
        }
        if (!selected.isEmpty()) {
            newFilterRule = new FilterRule();
            newFilterRule.setType(categoryTitle);
            String [] values = new String [selected.size()];
            newFilterRule.setValues(selected.toArray(values));
        }
        return newFilterRule;
    }

    public void deselectChildren() {

        for (RefineSubCategory subCategory : subCategoryList) {
            subCategory.setChecked(false);
        }
    }

    /**
     * Creates one unchecked child per value, in order, each tagged with the category title, so
     * repeated values become separate rows.
     */
    private List<RefineSubCategory> getSubCategoriesList() {

        List<RefineSubCategory> list = new LinkedList<>();
        for (String value :  filterRule.getValues()) {
            RefineSubCategory subCategory = new RefineSubCategory();
            subCategory.setParentCategory(categoryTitle);
            subCategory.setSubCategory(value);
            list.add(subCategory);
        }
        return list;
    }

    /**
     * Holds one value and whether the user has checked it, which is false until set.
     */
    class RefineSubCategory {

        private String parentCategory;
        private String subCategory;
        private boolean isChecked;

        public void setParentCategory(String parentCategory) {
            this.parentCategory = parentCategory;
        }

        public void setSubCategory(String subCategory) {
            this.subCategory = subCategory;
        }

        public String getParentCategory() { return parentCategory;  }

        public String getSubCategory() {  return  subCategory;  }

        public boolean isChecked() { return  isChecked; }
        public void setChecked(boolean isChecked) {  this.isChecked = isChecked;  }

    }
}
