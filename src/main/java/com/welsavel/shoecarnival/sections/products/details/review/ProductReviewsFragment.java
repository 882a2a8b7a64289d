package com.welsavel.shoecarnival.sections.products.details.review;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welsavel.shoecarnival.AppToolBarService;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.genericadapter.GenericAdapterHandler;
import com.welsavel.shoecarnival.base.genericadapter.GenericViewHolderBase;
import com.welsavel.shoecarnival.sections.products.ProductsModules;
import com.welsavel.shoecarnival.sections.products.details.ProductDetailAPI;
import com.welsavel.shoecarnival.widgets.CollectionView;
import com.welsavel.shoecarnival.sections.products.ProductScreenFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A product's reviews with their summary (average rating and count): the reviews handed over as
 * "REVIEWS_KEY", or those "product_reviews" answers for the group id given as
 * {@code PARAM_PRODUCT_ID}; one {@link ProductReviewViewHolder} row each.
 */
public class ProductReviewsFragment extends ProductScreenFragment implements ProductDetailAPI {
    public static final String REVIEWS_KEY = "REVIEWS_KEY";

    private CollectionView reviewsList;
    private TextView summaryText;
    private RatingBar summaryRating;

    public static ProductReviewsFragment newInstance(Bundle bundle) {
        return withArguments(new ProductReviewsFragment(), bundle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.product_reviews_view, container, false);
        summaryText = (TextView) view.findViewById(R.id.reviewsSummaryText);
        summaryRating = (RatingBar) view.findViewById(R.id.reviewsSummaryRating);
        ViewGroup listContainer = (ViewGroup) view.findViewById(R.id.reviewsListContainer);
        reviewsList = new CollectionView(requireContext(), CollectionView.DISPLAY_MODE_LIST);
        listContainer.addView(reviewsList, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = arguments();
        ArrayList<Review> reviews = args.getParcelableArrayList(REVIEWS_KEY);
        long productId = args.getLong(Parameter.PARAM_PRODUCT_ID.name(), 0L);
        // Given reviews win and need no request. Without them and without a product id, an empty
        // list is shown.
        if (reviews != null || productId == 0L) {
            showReviews(reviews, null);
        } else {
            ProductsModules.products().fetchProductReviews(productId, new CpaApiResponseRecipient() {
                @Override
                public void onOperationComplete(@NonNull ResponseProtocol response) {
                    // The answer may arrive after the view is gone, and its views must not be
                    // touched then.
                    if (!viewAlive) {
                        return;
                    }
                    if (response.getCode().isSuccess() && response.getBody() instanceof ProductReviews) {
                        ProductReviews productReviews = (ProductReviews) response.getBody();
                        showReviews(productReviews.getReviews(), productReviews.getAvgRating());
                    } else {
                        showMessage(getString(R.string.general_error));
                        // A failed fetch still sets the summary, to 0 reviews and 0 stars.
                        showReviews(null, null);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppToolBarService.getInstance().setTitle(getString(R.string.reviews_title));
    }

    /**
     * Null reviews show as an empty list. The server's average, when given, is used over the mean
     * of the ratings.
     */
    private void showReviews(List<Review> reviews, Double avgRating) {
        List<Review> list = reviews != null ? reviews : new ArrayList<Review>();
        double average = avgRating != null ? avgRating : averageOf(list);
        // The count both picks the plural form and fills in its number.
        summaryText.setText(getResources().getQuantityString(R.plurals.reviews_count, list.size(), list.size()));
        summaryRating.setRating((float) average);
        reviewsList.setAdapterData(list, new GenericAdapterHandler() {
            @Override
            public GenericViewHolderBase getHolder(@Nullable ViewGroup parent, int type) {
                View item = LayoutInflater.from(requireContext()).inflate(R.layout.product_review_item, parent, false);
                return new ProductReviewViewHolder(requireContext(), item, this);
            }

            @Override
            public void onItemSelected(@Nullable Map item) {
            }
        });
    }

    /**
     * Mean of the ratings: 5, 4 and 3 give 4.0. An empty list gives 0 instead of 0/0, which is NaN
     * for a double.
     */
    private static double averageOf(List<Review> reviews) {
        if (reviews.isEmpty()) {
            return 0d;
        }
        double sum = 0d;
        for (Review review : reviews) {
            sum += review.getRating();
        }
        return sum / reviews.size();
    }
}
