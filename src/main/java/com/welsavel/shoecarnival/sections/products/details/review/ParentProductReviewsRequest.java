/*
 * Builds a "product_reviews" network request for one product id and turns its JSON response into a
 * ProductReviews object with Gson. The completion and error callbacks do nothing in this class.
 */
package com.welsavel.shoecarnival.sections.products.details.review;

import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.utils.network.NetworkRequestFacade;

public class ParentProductReviewsRequest extends NetworkRequestFacade<ProductReviews> {

    private static final String TYPE = "product_reviews";

    public ParentProductReviewsRequest(long productId) {
        super(ParentProductReviewsRequest.TYPE);

        // The product id goes into the request under the "grpid" key.
        addElement("grpid", productId);
    }

    @Override
    public void onComplete(ProductReviews resp) {
        // Do nothing.
    }

    @Override
    public void onError(int errorCode, String message, Exception e) {
        // Do nothing.
    }

    @Override
    public ProductReviews deserializeJson(JsonElement jsonResponse) {

        ProductReviews productReviews = null;

        // The result stays null when the response is null or when Gson throws. In the failure case
        // the exception is logged and a short general-error toast is shown, using the application
        // context.
        if (jsonResponse != null) {
            try {
                Gson gson = new Gson();

                productReviews = gson.fromJson(jsonResponse, ProductReviews.class);
            } catch (Exception e) {
                Log.e("Message", "Exception:", e);

                String message = getApplicationContext().getString(R.string.general_error);
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }

        return productReviews;
    }
}
