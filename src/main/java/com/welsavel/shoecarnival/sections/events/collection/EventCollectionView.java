/*
 * Shows the event list with pull-to-refresh and an empty state, and passes user actions to an
 * EventCollectionFragment. The layout is inflated in the constructor, but child views are looked
 * up only when the view is attached to a window. configureList and setEvents therefore need
 * onAttachedToWindow to have run first. A swipe asks the fragment to fetch events. setEvents,
 * given a list, rebinds the adapter, stops the spinner and toggles the empty view. Tapping a row
 * goes from the item holder through the adapter handler to handleItemSelected, then on to the
 * fragment's toEventDetail.
 */
package com.welsavel.shoecarnival.sections.events.collection;

import android.content.Context;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.events.EventModuleApi;
import com.welsavel.shoecarnival.sections.events.service.EventFacade;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.widgets.CollectionView;

import java.util.List;
import java.util.Map;

public class EventCollectionView extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = EventCollectionView.class.getSimpleName();


    protected View emptyView;
    protected CollectionView collectionView;
    protected EventCollectionFragment controller;
    protected SwipeRefreshLayout swipe;
    protected Navigator navigator = Navigator.navigate();

    public EventCollectionView(EventCollectionFragment fragment, Context context, @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Without a supplied fragment, as in the three inflation constructors, a new
        // EventCollectionFragment is created, so controller is never null.
        if (fragment == null) {
            controller = new EventCollectionFragment();
        } else {
            controller = fragment;
        }

        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // FrameLayout.
        layoutInflater.inflate(R.layout.events_view, this, true);
    }


    public EventCollectionView(Context context) {
        this(context, null);
    }

    public EventCollectionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EventCollectionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(null, context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setupViews();
    }

    protected void setupViews() {
        collectionView = (CollectionView) findViewById(R.id.couponsList);
        emptyView = findViewById(R.id.events_empty);
        swipe = (SwipeRefreshLayout) findViewById(R.id.events_swipeLayout);

        swipe.setOnRefreshListener(this);
        // The empty view starts hidden until setEvents receives an empty list.
        emptyView.setVisibility(View.GONE);
    }

    protected void showMessage(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * binds the adapter to the {@link #collectionView}
     *
     * @param list the data the adapter will use to populate the {@link #collectionView}
     */
    public void configureList(List list) {
        collectionView.setAdapterData(list,
                new GenericAdapterHandler() {

                    @Override
                    public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {

                        LayoutInflater inflater = (LayoutInflater) getContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View view = inflater.inflate(R.layout.events_item, parent, false);
                        // The handler itself is passed as the selection callback, which routes row
                        // taps to onItemSelected below.
                        return new EventCollectionItemViewHolder(getContext(), view, this);
                    }


                    @Override
                    public void onItemSelected(@Nullable Map params) {
                        handleItemSelected(params);
                    }
                }
        );
    }

    /**
     * Ignores a null map or one without the EVENT key. Otherwise the value must be an EventFacade,
     * or the cast throws.
     */
    protected void handleItemSelected(Map params){
        if (params != null && params.containsKey(EventModuleApi.Parameter.EVENT)) {
            EventFacade eventFacade = (EventFacade) params.get(EventModuleApi.Parameter.EVENT);
            controller.toEventDetail(eventFacade);
        }
    }

    protected void setEvents(List<EventFacade> list) {
        configureList(list);
        // Ends the refresh spinner started by a swipe.
        swipe.setRefreshing(false);
        // The empty view is shown for a null or empty list, and hidden again for a non-empty one.
        if (list == null || list.isEmpty()){
            showEmptyView();
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        controller.fetchEvents();

    }

    protected void showEmptyView(){
        // Each time the empty state is shown, an "Events / No Events Available" section is
        // tracked.
        Metrics.trackSection("Events", "No Events Available");
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Loading indicators are delegated to the controller fragment.
     */
    public void stopLoading(){
        controller.stopLoading();
    }

    public void startLoading(){
        controller.startLoading();
    }
}
