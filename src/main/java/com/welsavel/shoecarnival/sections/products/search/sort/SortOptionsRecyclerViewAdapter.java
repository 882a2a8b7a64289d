/*
 * Shows one row per SortRule, using the array it was given without copying, and hands a tapped
 * rule to the owning SortOptionsView before highlighting that row. Rows are inflated through the
 * activity's layout inflater and bound by position.
 */
package com.welsavel.shoecarnival.sections.products.search.sort;

import android.app.Activity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.R;

public class SortOptionsRecyclerViewAdapter extends RecyclerView.Adapter<SortOptionsRecyclerViewAdapter.SortOptionViewHolder> {
    private final SortOptionsView sortOptionsView;
    private final Activity activity;
    /**
     * SortOptionsView replaces a null rule array with an empty one before passing it here.
     */
    private SearchFilters.SortRule[] sortRules = new SearchFilters.SortRule[0];

    public SortOptionsRecyclerViewAdapter(SortOptionsView sortOptionsView, Activity activity, SearchFilters.SortRule[] sortRules) {
        this.sortRules = sortRules;
        this.sortOptionsView = sortOptionsView;
        this.activity = activity;
    }

    @Override
    public SortOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself; parent only
        // supplies layout params.
        View view = activity.getLayoutInflater().inflate(R.layout.product_sort_option_item, parent, false);
        return new SortOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SortOptionViewHolder holder, int position) {
        holder.bind(sortRules[position]);
    }

    @Override
    public int getItemCount() {
        return sortRules.length;
    }

    public class SortOptionViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView title;

        public SortOptionViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        /**
         * A new listener is set on each bind so a recycled row reports the rule now shown.
         */
        public void bind(final SearchFilters.SortRule sortRule) {
            title.setText(sortRule.getDisplayName());
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortOptionsView.onSortOptionSelected(sortRule);
                    // 0xFFFFFFFF is opaque white in ARGB, set on the tapped row with the primary
                    // color as its background.
                    title.setTextColor(0xFFFFFFFF);
                    container.setBackgroundColor(ContextCompat.getColor(container.getContext(), R.color.primaryColor));
                }
            });
        }
    }
}
