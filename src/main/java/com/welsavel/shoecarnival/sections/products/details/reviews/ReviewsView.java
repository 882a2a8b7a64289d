/*
 * FrameLayout that shows a list of reviews. setReviews stores the list, inflates
 * reviews_view_layout into this view, builds a ReviewsAdaptor holding the reviews, and attaches it
 * with a vertical LinearLayoutManager. Nothing is inflated until setReviews is called.
 */
package com.welsavel.shoecarnival.sections.products.details.reviews;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.review.Review;

import java.util.List;

public class ReviewsView extends FrameLayout {

    private List<Review> reviews;

    private RecyclerView reviewsList;

    public ReviewsView(Context context) {
        this(context, null);
    }

    public ReviewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
        // The layout is built only here, so each call inflates reviews_view_layout into this view
        // again.
        initUI();
    }

    private void initUI() {

        // attachToRoot is true, so the inflated content becomes a child of this FrameLayout, and
        // the findViewById call below searches it.
        LayoutInflater.from(getContext()).inflate(R.layout.reviews_view_layout, this, true);

        reviewsList = (RecyclerView) findViewById(R.id.reviewsList);

        ReviewsAdaptor adaptor = new ReviewsAdaptor(getContext());
        // The items are set before the adapter is attached, so the list shows them without a
        // notify call. A null reviews list throws inside seItems.
        adaptor.seItems(reviews);

        reviewsList.setLayoutManager(new LinearLayoutManager(getContext()));
        reviewsList.setAdapter(adaptor);
    }
}
