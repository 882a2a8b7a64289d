/*
 * Holds the views of one review row and fills them from a Review when bound. The rating bar and
 * three text views are looked up once in the constructor. The context is held only through a weak
 * reference.
 */
package com.welsavel.shoecarnival.sections.products.details.review;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.genericadapter.AdapterItemSelectedCallback;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;

import java.lang.ref.WeakReference;

public class ProductReviewViewHolder extends GenericViewHolderBase {

    protected static final String TAG = ProductReviewViewHolder.class.getCanonicalName();
    protected static final String ERROR_BIND_FAILURE = "Could not bind data to view. Please ensure " +
            "data and views are present!";

    /**
     * A weak reference, so this holder does not keep the context reachable and stop it from being
     * garbage collected.
     */
    protected WeakReference<Context> contextRef;

    /** The root container of the {@link ProductReviewViewHolder}. */
    protected ViewGroup container;

    protected AdapterItemSelectedCallback callback;

    public RatingBar rating;

    public TextView user;

    public TextView title;

    public TextView text;

    public ProductReviewViewHolder(Context context, View v, AdapterItemSelectedCallback callback) {
        super(v);

        this.contextRef = new WeakReference<>(context);

        // The cast requires the inflated row's root to be a ViewGroup. Any other root type throws
        // ClassCastException here.
        this.container = (ViewGroup) v;

        this.callback = callback;

        // Each view is looked up once per holder, so bind only sets values and does not search the
        // view tree again each time a row is reused.
        this.rating = (RatingBar) container.findViewById(R.id.product_review_item_rating_bar);

        this.user = (TextView) container.findViewById(R.id.product_review_item_user);

        this.title = (TextView) container.findViewById(R.id.product_review_item_title);

        this.text = (TextView) container.findViewById(R.id.product_review_item_text);
    }

    @Override
    public void bind(int position, Object dataSource) {
        // A dataSource that is not a Review, including null, leaves every view unchanged, so a
        // recycled row would keep the previous review's text.
        if(dataSource instanceof Review) {
            Review productReview = (Review) dataSource;

            user.setText(productReview.getUser());
            // The review's rating is passed to RatingBar.setRating, which takes a float.
            rating.setRating(productReview.getRating());
            title.setText(productReview.getTitle());
            text.setText(productReview.getText());
        }
    }
}
