/*
 * Full-size sort picker: a FrameLayout holding a RecyclerView of the given sort rules. Every
 * constructor funnels into the four-argument one, which resolves the hosting activity, replaces
 * null rules with an empty array and builds the list. Tapping a rule appends its search value to
 * this view's own FiltersToApply, logs a metric and navigates back.
 */
package com.welsavel.shoecarnival.sections.products.search.sort;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.welsavel.sdk.catalog.search.SearchFilters;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.Utility;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.Arrays;

public class SortOptionsView extends FrameLayout {
    public static final String TAG = SortOptionsView.class.getSimpleName();
    protected Activity activity;
    protected SearchFilters.SortRule[] sortRules;

    protected RecyclerView recyclerView;
    protected SortOptionsRecyclerViewAdapter adapter;
    protected SearchFilters.FiltersToApply filtersToApply;
    protected Navigator navigator = Navigator.navigate();

    public SortOptionsView(Context context) {
        this(context, null, 0);
    }

    public SortOptionsView(Context context, SearchFilters.SortRule[] sortRules) {
        this(sortRules, context, null, 0);
    }

    public SortOptionsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation from XML ends here with no rules, so the list starts empty.
     */
    public SortOptionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(null, context, attrs, defStyleAttr);
    }

    public SortOptionsView(SearchFilters.SortRule[] sortRules, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // activity stays null only when no Activity wraps the context. The RecyclerView and the
        // inflater in the adapter then rely on it being non-null.
        this.activity = Utility.findActivity(context);
        this.sortRules = sortRules;
        // An empty array keeps the adapter's getItemCount and binding working when no rules are
        // given.
        if (sortRules == null) {
            this.sortRules = new SearchFilters.SortRule[0];
        }
        // Each view starts with its own FiltersToApply, so selections accumulate only within this
        // instance.
        this.filtersToApply = new SearchFilters.FiltersToApply();
        setupViews();
    }

    protected void setupViews() {
        recyclerView = new RecyclerView(activity);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBackgroundColor));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        addView(recyclerView);
        // The adapter calls back into this view when a row is tapped.
        adapter = new SortOptionsRecyclerViewAdapter(this, activity, sortRules);
        recyclerView.setAdapter(adapter);
    }

    public void onSortOptionSelected(SearchFilters.SortRule sortRule) {
        // The extended sort list becomes the sort of the filters.
        if (filtersToApply != null) {
            String[] appliedSortRules = filtersToApply.getSort();
            // copyOf grows the array by one slot, which is then filled with the rule's search
            // value; e.g. ["a"] plus "b" gives ["a","b"], and a repeat tap appends again.
            String[] appliedSortRules1 = Arrays.copyOf(filtersToApply.getSort(), appliedSortRules.length + 1);
            appliedSortRules1[appliedSortRules1.length - 1] = sortRule.getSearchValue();
            filtersToApply.setSort(appliedSortRules1);
        }

        // Tracked with the rule's display name, then the screen is left via a fresh
        // Navigator.navigate() call.
        Metrics.trackSection("Search", "Result", "Sort", sortRule.getDisplayName());
        Navigator.navigate().back();
    }

}
