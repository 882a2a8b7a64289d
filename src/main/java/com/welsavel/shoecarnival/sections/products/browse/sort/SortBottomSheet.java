/*
 * Builds a bottom sheet that lists sort rules as tappable rows, tells a listener which one was
 * tapped and then dismisses itself. setData stores the context, rules and previous choice and
 * builds every row at once, so it has to be called before the sheet is shown. Tapping the row that
 * was already chosen reports nulls instead of that rule's values.
 */
package com.welsavel.shoecarnival.sections.products.browse.sort;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.widgets.bottomsheet.BottomSheetFragment;

import java.util.List;

public class SortBottomSheet extends BottomSheetFragment {
    private List<SearchFilters.SortRule> sortItems;
    private Context context;
    private String prevSelectedSort;

    /**
     * The context is needed to inflate the rows, so the rows are built here rather than when the
     * sheet is shown.
     */
    public void setData(Context context, List<SearchFilters.SortRule> sortItems,String prevSelectedSort) {
        this.sortItems = sortItems;
        this.context = context;
        this.prevSelectedSort = prevSelectedSort;
        initLayout();
    }

    private OnSelectListener selectListener;

    public interface OnSelectListener {
        void onSortSelected(String searchValue,String displayName);
    }

    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void initLayout() {
        FrameLayout itemLayout;
        LinearLayout verticalLayout = (LinearLayout) View.inflate(context, R.layout.vertical_linear_layout, null);
        // Both colors are looked up once and reused for every row.
        int colorSelected = context.getResources().getColor(R.color.sort_title_color);
        int colorPrimary = context.getResources().getColor(R.color.textPrimary);
        for (final SearchFilters.SortRule rule:sortItems) {
            itemLayout = (FrameLayout) View.inflate(context, R.layout.sort_item_layout, null);
            // With a null prevSelectedSort no row is highlighted; otherwise the row whose search
            // value equals it gets the highlight color.
            boolean isSelected = prevSelectedSort != null && rule.getSearchValue().equals(prevSelectedSort);
            TextView title = (TextView) itemLayout.findViewById(R.id.sortTitle);
            title.setTextColor(isSelected ? colorSelected : colorPrimary);
            final boolean finalIsSelected = isSelected;
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the highlighted row acts as clearing the sort by sending (null,
                    // null); with no listener set, any tap only dismisses the sheet.
                    if (finalIsSelected) {
                        if (selectListener != null)
                            selectListener.onSortSelected(null,null);
                    } else {
                        if (selectListener != null)
                            selectListener.onSortSelected(rule.getSearchValue(),rule.getDisplayName());
                    }
                    dismiss();
                }
            });
            title.setText(rule.getDisplayName());
            verticalLayout.addView(itemLayout);
        }
        setContentView(verticalLayout);
    }
}
