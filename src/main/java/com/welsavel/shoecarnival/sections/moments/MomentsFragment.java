package com.welsavel.shoecarnival.sections.moments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welsavel.sdk.moments.Moment;
import com.welsavel.sdk.moments.request.MomentsResponse;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.utils.metrics.MetricsAPI;
import com.welsavel.shoecarnival.utils.network.RequestCallbackFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The moments screen: hosts {@link MomentsCollectionView} (the shared moments' photos; a tap opens
 * one), fetches them through {@link MomentsDataApi} when shown and on swipe-to-refresh, and offers
 * the toolbar's add action, which opens the add-moment screen.
 */
public class MomentsFragment extends ToolbarActionFragment implements MomentsApi, SwipeRefreshLayout.OnRefreshListener {

    protected MomentsCollectionView momentsView;
    protected Navigator navigator = Navigator.navigate();

    /**
     * Holds the fetch in flight, so a newer fetch can tell the older answer to go unheard.
     */
    protected MomentsCallback pendingCallback;

    public MomentsFragment() {
        super(R.id.momentsAddAction, R.string.moments_add);
    }

    public static MomentsFragment newInstance() {
        return new MomentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        momentsView = new MomentsCollectionView(requireContext());
        momentsView.setOnRefreshListener(this);
        return momentsView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is fetched each time the view is made, so a moment added meanwhile shows when
        // the user comes back from the add screen.
        fetchMoments();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.moments_section));
        Metrics.trackSection(MetricsAPI.MOMENTS);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes, since momentsView itself is not nulled. An answer that
        // arrives later finds no matching callback and is ignored.
        pendingCallback = null;
        super.onDestroyView();
    }

    /**
     * The add action opens the add-moment screen.
     */
    @Override
    protected void onAction() {
        navigator.toAddMoment();
        Metrics.trackSection(MetricsAPI.MOMENTS, MetricsAPI.MOMENT_ADD);
    }

    @Override
    public void onRefresh() {
        fetchMoments();
    }

    protected void fetchMoments() {
        momentsView.setSwipeRefreshing(true);
        // Replacing the callback makes any earlier answer still in flight go unheard. A pull
        // during a fetch shows only the newest result.
        pendingCallback = new MomentsCallback();
        MomentsDataApi.fetchMoments(pendingCallback);
    }

    protected void showMoments(List<Moment> moments) {
        momentsView.setSwipeRefreshing(false);
        momentsView.configureList(new ArrayList<>(moments));
        // An empty list still replaces the shown one, then shows the unavailable message and
        // tracks it.
        if (moments.isEmpty()) {
            momentsView.showMessage(getString(R.string.moments_unavailable));
            Metrics.trackSection(MetricsAPI.MOMENTS, MetricsAPI.MOMENTS_UNAVAILABLE);
        }
    }

    protected void showError(String message) {
        momentsView.setSwipeRefreshing(false);
        // An error with no message only stops the spinner and leaves the list as it was.
        if (message != null && !message.isEmpty()) {
            momentsView.showMessage(message);
        }
    }

    /**
     * Heard only while it is the latest fetch of a shown view.
     */
    protected class MomentsCallback extends RequestCallbackFacade<MomentsResponse> {
        @Override
        public void onComplete(MomentsResponse response) {
            // Checked by identity and cleared before showing, so a second answer on the same
            // callback is ignored.
            if (pendingCallback == this && momentsView != null) {
                pendingCallback = null;
                // A null response is treated as an empty list, which shows the unavailable
                // message.
                showMoments(response != null ? response.getMoments() : new ArrayList<Moment>());
            }
        }

        @Override
        public void onError(int errorCode, String message, Exception e) {
            if (pendingCallback == this && momentsView != null) {
                pendingCallback = null;
                showError(message);
            }
        }
    }
}
