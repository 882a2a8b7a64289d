package com.welsavel.shoecarnival.sections.moments.add;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.sdk.moments.request.AddMomentResponse;
import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.Navigator;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.moments.ToolbarActionFragment;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

/**
 * The add-moment screen: hosts {@link AddMomentsView} (photo, title, text and tagged products,
 * with its presenter's camera and product search); the toolbar's share action sends the moment,
 * and once it is kept the screen goes back to the moments list, which fetches it anew.
 */
public class AddMomentsFragment extends ToolbarActionFragment implements AddMomentsAPI, AddMomentsView.OnSubmisisonCompleteListener {

    protected AddMomentsView addMomentsView;
    protected Navigator navigator = Navigator.navigate();

    public AddMomentsFragment() {
        super(R.id.momentPostAction, R.string.moment_post);
    }

    public static AddMomentsFragment newInstance() {
        return new AddMomentsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter starts the camera and the product search from the Navigator's activity, so
        // the view is made with it.
        addMomentsView = new AddMomentsView(requireActivity());
        addMomentsView.setOnSubmisisonCompleteListener(this);
        return addMomentsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.moment_add_title));
        AppToolBarService.getInstance().showCloseButton(true);
        Metrics.trackSection(TRACK_ADD_MOMENTS);
    }

    @Override
    public void onPause() {
        // The close button set in onResume is taken off here, so the screen that follows does not
        // keep it.
        AppToolBarService.getInstance().showCloseButton(false);
        super.onPause();
    }

    /**
     * The share action sends the moment.
     */
    @Override
    protected void onAction() {
        // The view sends the moment; the answer comes back through onSubmissionComplete.
        addMomentsView.send();
    }

    @Override
    public void onSubmissionComplete(Object responseBody) {
        Metrics.trackSection(TRACK_MOMMENT_ADDED);
        // The answer may come after the fragment has left its activity; then no toast is shown.
        if (getContext() != null) {
            // The server's message is used only when the body is an AddMomentResponse that has
            // one; otherwise the app's own text is shown.
            String message = responseBody instanceof AddMomentResponse ? ((AddMomentResponse) responseBody).getMessage() : null;
            Toast.makeText(getContext(), message != null ? message : getString(R.string.moment_added), Toast.LENGTH_SHORT).show();
        }
        // Going back only while added keeps a late answer from popping whatever screen is now
        // shown.
        if (isAdded()) {
            navigator.back();
        }
    }
}
