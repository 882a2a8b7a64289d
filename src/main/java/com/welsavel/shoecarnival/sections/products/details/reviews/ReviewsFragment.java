package com.welsavel.shoecarnival.sections.products.details.reviews;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.sections.products.details.review.Review;
import com.welsavel.shoecarnival.utils.metrics.Metrics;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;

import java.util.ArrayList;

/**
 * A product's reviews ({@link ReviewsView}), handed over as "REVIEWS_KEY".
 */
public class ReviewsFragment extends ProductScreenFragment {
    /**
     * The caller puts the reviews here as a parcelable ArrayList of Review.
     */
    public static final String REVIEWS_KEY = "REVIEWS_KEY";

    public static ReviewsFragment newInstance(Bundle bundle) {
        return withArguments(new ReviewsFragment(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ReviewsView reviewsView = new ReviewsView(requireContext());
        // With no arguments, or nothing under the key, the view still gets a list (an empty one),
        // so setReviews never sees null.
        ArrayList<Review> reviews = getArguments() != null ? getArguments().<Review>getParcelableArrayList(REVIEWS_KEY) : null;
        reviewsView.setReviews(reviews != null ? reviews : new ArrayList<Review>());
        return reviewsView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, so coming back to this screen from another puts its title back on
        // the shared toolbar and counts the section again.
        AppToolBarService.getInstance().setTitle(getString(R.string.reviews_title));
        Metrics.trackSection(ProductDetailAPI.TRACK_PRODUCT_REVIEWS);
    }
}
