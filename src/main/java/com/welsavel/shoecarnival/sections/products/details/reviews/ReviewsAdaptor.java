/*
 * RecyclerView adapter that shows reviews from its own list, which seItems replaces as a whole.
 * Each row inflates reviews_item_layout, and the holder caches the rating bar, title and text
 * views. Binding copies the title, text and rating of the review at that position into those
 * views. The reviewer's name is not shown.
 */
package com.welsavel.shoecarnival.sections.products.details.reviews;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.review.Review;

import java.util.LinkedList;
import java.util.List;

public class ReviewsAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The adapter owns this list. seItems copies references into it, so later changes to the
     * caller's list do not change what is shown.
     */
    private List<Review> items = new LinkedList<>();

    public ReviewsAdaptor(Context context) {
        this.context = context;
    }

    /**
     * Clears the list and copies the given one in; a null argument throws from addAll. No notify
     * call is made, so an adapter that is already attached shows the new items only once something
     * else refreshes it.
     */
    public void seItems(List<Review> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.reviews_item_layout, parent, false);

        RecyclerView.ViewHolder holder = new ReviewViewholder(layout);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder creates only ReviewViewholder instances.
        ReviewViewholder holder = (ReviewViewholder) viewHolder;
        initReviewItem(holder, position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes whenever it moves.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    private void initReviewItem(ReviewViewholder holder, int itemPosition) {
        // get on a LinkedList walks from the nearer end, so each bind costs time that grows with
        // the list length.
        Review item = items.get(itemPosition);
        String title = item.getTitle();
        String text = item.getText();
        int rating = item.getRating();

        holder.reviewTitle.setText(title);
        holder.reviewText.setText(text);
        holder.reviewRating.setRating(rating);

    }

    /**
     * An inner, non-static holder, so each instance keeps a reference to its adapter. It caches
     * the three views that initReviewItem fills.
     */
    class ReviewViewholder extends RecyclerView.ViewHolder {
        RatingBar reviewRating;
        TextView reviewTitle;
        TextView reviewText;

        public ReviewViewholder(View itemView) {
            super(itemView);
            View mainView = itemView;
            reviewRating = (RatingBar) mainView.findViewById(R.id.reviewRating);
            reviewTitle = (TextView) mainView.findViewById(R.id.reviewTitle);
            reviewText = (TextView) mainView.findViewById(R.id.reviewText);
        }
    }
}
