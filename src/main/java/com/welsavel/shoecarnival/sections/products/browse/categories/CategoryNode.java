/*
 * Wraps a Category as a parent row for the expandable list library, with a header flag and an
 * image URL. The image URL is the category's own unless one is passed in. Children are rebuilt as
 * new non-header nodes from the category's child list on every getChildItemList call, and every
 * node starts collapsed.
 */
package com.welsavel.shoecarnival.sections.products.browse.categories;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.welsavel.sdk.catalog.request.category.Category;

import java.util.List;

public class CategoryNode implements ParentListItem {
    public static final boolean IS_HEADER = true;
    public static final boolean NOT_HEADER = false;

    final Category category;
    final boolean header;
    final String imageUrl;

    public CategoryNode(Category category) {
        this.category = category;
        this.header = NOT_HEADER;
        this.imageUrl = category.getImageUrl();
    }

    public CategoryNode(Category category, boolean isHeader) {
        this.category = category;
        this.header = isHeader;
        this.imageUrl = category.getImageUrl();
    }

    public CategoryNode(Category category, boolean isHeader, String imageUrl) {
        this.category = category;
        this.header = isHeader;
        this.imageUrl = imageUrl;
    }

    @Override
    public List<CategoryNode> getChildItemList() {
        // getNodeList iterates the child list, so a null child list throws here, even though
        // hasChildren treats null as having no children.
        return ProductCategoriesAdapter.getNodeList(category.getChildList());
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    public String getTitle() {
        return category.getTitle();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isHeader() {
        return header;
    }

    /**
     * False for both a null and an empty child list.
     */
    public boolean hasChildren() {
        return category.getChildList() != null && !category.getChildList().isEmpty();
    }

    public Category getCategory() {
        return category;
    }
}
