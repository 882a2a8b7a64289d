/*
 * Provides a frame layout holding the category list and an apply button that submits the selected
 * filter rules to a Controller. setFilterRules must be called first: it builds a new adapter from
 * the rules, registers this view as the adapter's select listener and disables the button.
 * Selection changes come back through onRefineSelected, which enables or greys out the button and
 * tells the controller whether reset should be active. resetRefines clears every selection and
 * disables the button.
 */
package com.welsavel.shoecarnival.sections.products.browse.refine;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.welsavel.sdk.catalog.search.SearchFilters.FilterRule;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;

import java.util.List;

public class RefineView extends FrameLayout implements RefineAdapter.RefineSelectListener {

    public static final String TAG = RefineView.class.getSimpleName();

    protected RecyclerView recyclerView;
    protected Controller controller;
    protected CardView applyRefinements;
    protected Navigator navigator = Navigator.navigate();
    private RefineAdapter refineAdaptor;

    /**
     * Receives the submitted rules and whether a reset option should be active.
     */
    public interface Controller{

        void onRefineSubmit(FilterRule[] rules);
        void setResetRefineActive(boolean status);
    }

    /**
     * The other two constructors delegate here, with null attributes and a default style of 0, so
     * setupView runs once per instance.
     */
    public RefineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupView();
    }

    public RefineView(Context context) {
        this(context, null);
    }

    public RefineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void setupView() {
        // Attaching to this view is what lets the findViewById calls below find the list and the
        // button.
        LayoutInflater.from(getContext()).inflate(R.layout.refine_view_layout, this, true);
        recyclerView = (RecyclerView) findViewById(R.id.categoriesView);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.primaryBackgroundColor));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        applyRefinements = (CardView) findViewById(R.id.applyRefinements);
        applyRefinements.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.isClickable() && refineAdaptor != null) {

                    // Until setFilterRules has been called the adapter is null and nothing is
                    // submitted.
                    FilterRule[] rules = refineAdaptor.getAppliedRules();
                    // An empty array means no category has a checked value, so nothing is
                    // submitted.
                    if (controller!= null && rules.length != 0) {
                        controller.onRefineSubmit(rules);
                    }
                }
            }
        });
    }

    public void setController(Controller controller) {
        this.controller = controller;
    }

    /**
     * Replaces any earlier adapter, which discards earlier selections, and the button starts
     * disabled.
     */
    public void setFilterRules(FilterRule[] filterRules){
        List <ParentListItem>  list = RefineAdapter.parseFilterRules(filterRules);
        refineAdaptor = new RefineAdapter(getContext(), list);
        refineAdaptor.setSelectListener(this);
        recyclerView.setAdapter(refineAdaptor);
        enableButton(false);
    }

    public void resetRefines() {

        // Before setFilterRules there is nothing to clear. The adapter's own callback also reports
        // false to the controller.
        if (refineAdaptor != null) {
            refineAdaptor.deselectAllCheckboxes();
            enableButton(false);
        }
    }

    public void enableButton(boolean isEnabled) {

        // Clickability acts as the enabled flag checked in the click handler, and the card colour
        // mirrors it.
        applyRefinements.setClickable(isEnabled);
        if (isEnabled) {
            applyRefinements.setCardBackgroundColor(getResources().getColor(R.color.secondaryColor));
        } else {
            applyRefinements.setCardBackgroundColor(getResources().getColor(R.color.inactiveColor));
        }
    }

    // Implementing Adapter Listener

    @Override
    public void onRefineSelected(boolean isAnyChecked) {
        // Called by the adapter after each checkbox click and after deselectAllCheckboxes.
        enableButton(isAnyChecked);
        controller.setResetRefineActive(isAnyChecked);
    }
}
