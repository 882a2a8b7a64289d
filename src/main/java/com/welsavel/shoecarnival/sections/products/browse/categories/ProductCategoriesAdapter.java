/*
 * Feeds CategoryNodes to the library's ExpandableRecyclerAdapter, whose mItemList holds parent
 * nodes wrapped in ParentWrapper plus the children of expanded parents. Rows use three view types:
 * header, parent and child. Headers and parents share one layout, but only ordinary parents get
 * the expand/collapse listener. A tap on a parent without children, or on a child row, goes to
 * CategoriesView.onCategorySelected and is recorded in MetricsHistoryHolder. A parent with
 * children instead updates its arrow and divider.
 */
package com.welsavel.shoecarnival.sections.products.browse.categories;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ChildViewHolder;
import com.bignerdranch.expandablerecyclerview.ViewHolder.ParentViewHolder;
import com.welsavel.sdk.catalog.request.category.Category;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.metrics.MetricsHistoryHolder;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;
import java.util.List;

public class ProductCategoriesAdapter extends ExpandableRecyclerAdapter<ProductCategoriesAdapter.ViewHolderParent, ProductCategoriesAdapter.ViewHolderChild> {

    private LayoutInflater layoutInflater;
    private CategoriesView categoriesView;
    /**
     * The arrow icon shows only when this flag is true and the node has children. The
     * three-argument constructor, which CategoriesView uses, sets it to false.
     */
    private boolean shouldShowExpandableArrows = false;

    private static final int TYPE_PARENT = 0;
    private static final int TYPE_CHILD = 1;
    private static final int TYPE_HEADER = 2;

    public ProductCategoriesAdapter(CategoriesView categoriesView, Context context, List<CategoryNode> categoryNodeList,
                                    boolean shouldShowExpandableArrows) {
        super(categoryNodeList);
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categoriesView = categoriesView;
        this.shouldShowExpandableArrows = shouldShowExpandableArrows;

    }

    /**
     * Each Category becomes a non-header node in the same order. An empty list gives an empty
     * result, and a null list throws in the loop.
     */
    public static ArrayList<CategoryNode> getNodeList(final List<Category> categories) {
        ArrayList<CategoryNode> nodeList = new ArrayList<>();
        for (Category category : categories) {
            nodeList.add(new CategoryNode(category));
        }
        return nodeList;
    }


    public ProductCategoriesAdapter(CategoriesView categoriesView, Context context, List<CategoryNode> categoryNodeList) {
        this(categoriesView, context, categoryNodeList, false);
    }

    /**
     * The header is appended at the end of mItemList, not the top. With 5 items already present,
     * it lands at index 5 and that position is the one notified.
     */
    public void addHeader(final Category category) {
        CategoryNode header = new CategoryNode(category, CategoryNode.IS_HEADER);
        mItemList.add(new ParentWrapper(header));
        notifyItemInserted(mItemList.size() - 1);
    }

    public int getCount() {
        return mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A ParentWrapper maps to TYPE_HEADER or TYPE_PARENT according to the node's header flag.
        // A null entry throws, and any other object is treated as a child.
        int type = -1;

        Object listItem = getListItem(position);
        if (listItem instanceof ParentWrapper) {
            CategoryNode node = (CategoryNode) ((ParentWrapper) listItem).getParentListItem();
            type = node.isHeader() ? TYPE_HEADER : TYPE_PARENT;
        } else if (listItem == null) {
            throw new IllegalStateException("Null object added");
        } else {
            type = TYPE_CHILD;
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_HEADER) {
            // A header holder is created without the expand/collapse listener that TYPE_PARENT
            // holders receive.
            vh = onCreateParentViewHolder(viewGroup);
        } else if (viewType == TYPE_PARENT) {
            vh = onCreateParentViewHolder(viewGroup);
            ((ViewHolderParent) vh).setParentListItemExpandCollapseListener(this);
        } else if (viewType == TYPE_CHILD) {
            vh = onCreateChildViewHolder(viewGroup);
        } else {
            // Any view type other than the three constants is rejected with an exception.
            throw new IllegalStateException("Incorrect ViewType found");
        }

        return vh;
    }

    @Override
    public ViewHolderParent onCreateParentViewHolder(ViewGroup parentViewGroup) {
        View categoryView =
                layoutInflater.inflate(R.layout.product_browse_item, parentViewGroup, false);
        return new ViewHolderParent(categoryView);
    }

    @Override
    public ViewHolderChild onCreateChildViewHolder(ViewGroup childViewGroup) {
        View categoryView =
                layoutInflater.inflate(R.layout.product_browse_item_sub, childViewGroup, false);
        return new ViewHolderChild(categoryView);
    }

    @Override
    public void onBindParentViewHolder(ViewHolderParent viewHolderParent, int position, ParentListItem parentListItem) {
        CategoryNode node = (CategoryNode) parentListItem;
        viewHolderParent.bind(node);
    }

    @Override
    public void onBindChildViewHolder(ProductCategoriesAdapter.ViewHolderChild viewHolderChild, int position, Object childListItem) {
        CategoryNode node = (CategoryNode) childListItem;
        viewHolderChild.bind(node);
    }

    public class ViewHolderParent extends ParentViewHolder {

        CategoryNode node;
        ImageView icon;
        TextView title;
        ImageView categoryImage;
        View divider;

        public ViewHolderParent(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            categoryImage = (ImageView) itemView.findViewById(R.id.img);
            divider = itemView.findViewById(R.id.parentCategoryDivider);
        }

        public void bind(final CategoryNode categoryNode) {
            node = categoryNode;

            title.setText(categoryNode.getTitle());

            // The arrow's visibility is set on every bind, so a recycled holder does not keep an
            // earlier row's arrow.
            if (shouldShowExpandableArrows && categoryNode.hasChildren()) {
                icon.setVisibility(View.VISIBLE);
            } else {
                icon.setVisibility(View.GONE);
            }

            // Header rows hide both the title and the arrow. This branch loads no image, so the
            // hero URL stored on the header node is not applied here.
            if (categoryNode.isHeader()) {
                title.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
            } else {
                final String imageUrl = node.getImageUrl();
                // An empty URL clears the image, so a recycled holder does not show an earlier
                // row's image.
                if (!TextUtils.isEmpty(imageUrl)) {
                    categoryImage.setVisibility(View.VISIBLE);
                    Ion.with(categoryImage).fitXY().load(imageUrl);
                } else {
                    Ion.with(categoryImage).load((String) null);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // generateIcon runs after super.onClick, so isExpanded reflects the state
            // super.onClick leaves behind.
            super.onClick(v);

            generateIcon();

            // node is null until the first bind, and a tap before then does nothing more.
            if (node != null) {
                // Only a leaf parent is reported as a selection; a parent with children just
                // updates its divider.
                if (!node.hasChildren()) {
                    categoriesView.onCategorySelected(node.getCategory());
                } else {
                    updateDividerVisibility();
                }

                // Every parent tap, leaf or not, restarts the metrics history as "Browse", then
                // the selected tab, then the uppercased title.
                MetricsHistoryHolder.startHistory("Browse");
                MetricsHistoryHolder.addPlace(Navigator.navigate().getSelectedTab());
                MetricsHistoryHolder.addPlace(node.getTitle().toUpperCase());
            }
        }

        private void updateDividerVisibility() {

            // When expanded, the divider becomes INVISIBLE, so it keeps its space; when collapsed,
            // it is shown again.
            if (isExpanded()) {
                divider.setVisibility(View.INVISIBLE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

        }

        private void generateIcon() {
            Context context = itemView.getContext();
            // The arrow points up when expanded and down when collapsed.
            @DrawableRes int drawableRes = isExpanded() ?
                    R.drawable.ic_arrow_up : R.drawable.ic_arrow_down;
            Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
            icon.setImageDrawable(drawable);
        }
    }

    public class ViewHolderChild extends ChildViewHolder {
        TextView title;

        public ViewHolderChild(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        public void bind(final CategoryNode categoryNode) {
            title.setText(categoryNode.getTitle());

            // The listener is replaced on every bind, so a recycled child row reports its current
            // category. Unlike parent taps, it extends the existing metrics history with
            // trackAndContinue instead of restarting it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    categoriesView.onCategorySelected(categoryNode.getCategory());

                    MetricsHistoryHolder.trackAndContinue(categoryNode.getTitle().toUpperCase());
                }
            });

        }
    }
}
