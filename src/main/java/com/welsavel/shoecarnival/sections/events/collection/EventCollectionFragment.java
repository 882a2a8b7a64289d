package com.welsavel.shoecarnival.sections.events.collection;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.sections.events.service.EventFacade;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The events screen: hosts {@link EventCollectionView}, lists the events that have not ended
 * (soonest first, each at the account's store or the nearest one), refreshes on a pull, and opens
 * an event's details.
 */
public class EventCollectionFragment extends Fragment implements CpaApiResponseRecipient {

    protected EventCollectionView eventsView;
    protected EventCollectionModuleApi eventsModuleApi;
    protected Navigator navigator = Navigator.navigate();

    public EventCollectionFragment() {
    }

    public static EventCollectionFragment newInstance() {
        return new EventCollectionFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        eventsView = new EventCollectionView(this, requireContext(), null, 0);
        return eventsView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchEvents();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.events_section));
        Metrics.trackSection("Events", "All Events");
    }

    /**
     * Asks for the events again (the first time, and on each pull to refresh).
     */
    public void fetchEvents() {
        startLoading();
        getEventsModuleApi().fetchEvents(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onOperationComplete(@NonNull ResponseProtocol response) {
        stopLoading();
        // The loading indicator is stopped before this check, so it never stays up. An answer that
        // comes after the view is gone or the fragment is detached is dropped, because getString
        // needs an attached fragment.
        if (eventsView == null || !isAdded()) {
            return;
        }
        if (response.getCode().isSuccess()) {
            // The body is copied before sorting, so the response's own list keeps its order.
            List<EventFacade> events = new ArrayList<>((List<EventFacade>) response.getBody());
            Collections.sort(events, EventFacade.dateComparator());
            eventsView.setEvents(events);
        } else {
            String message = response.getMessage();
            // A null or empty server message falls back to the general error text.
            eventsView.showMessage(!TextUtils.isEmpty(message) ? message : getString(R.string.general_error));
            // On a failed answer, the pull-to-refresh spinner is stopped here when the view has
            // one.
            if (eventsView.swipe != null) {
                eventsView.swipe.setRefreshing(false);
            }
        }
    }

    public void toEventDetail(EventFacade eventFacade) {
        navigator.toEventDetail(eventFacade.raw());
        Metrics.trackSection("Events", "Details", eventFacade.getName());
    }

    public void startLoading() {
        navigator.startLoading();
    }

    public void stopLoading() {
        navigator.stopLoading();
    }

    /**
     * The registered module, else one of its own (also for the fragment a view makes when it is
     * given none).
     */
    protected EventCollectionModuleApi getEventsModuleApi() {
        // Looked up once and then reused. A module registered with the manager takes precedence
        // over a local one.
        if (eventsModuleApi == null) {
            eventsModuleApi = CpaApiManager.getInstance().getModule(EventCollectionModuleApi.class);
        }
        if (eventsModuleApi == null) {
            // Only an application context is handed to the module. A detached fragment has no
            // context, so the app's context is used instead.
            Context context = getContext() != null ? getContext().getApplicationContext() : ClientApp.getAppContext();
            eventsModuleApi = new EventCollectionModuleApi(context);
        }
        return eventsModuleApi;
    }
}
