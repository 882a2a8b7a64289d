/*
 * Shared definitions for the product detail screen: analytics event names, a dollar formatter,
 * request and bundle-parameter keys, and a single process-wide flag. The nested Util class holds
 * static helpers that work on a ParentProduct. showSale restyles a price label when the product is
 * on sale. The two child lookups return either the child matching the parent's selected group ID
 * or the first child, and callers can chain them as a fallback.
 */
package com.welsavel.shoecarnival.sections.products.details;

import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.widget.TextView;

import com.welsavel.shoecarnival.R;
import com.welsavel.shoecarnival.sections.products.details.models.ChildProduct;
import com.welsavel.shoecarnival.sections.products.details.models.ParentProduct;
import com.welsavel.shoecarnival.utils.CollectionUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Product Details
 */
public interface ProductDetailAPI {
    String TRACK_PRODUCT_REVIEWS = "Product Reviews";
    String TRACK_PRODUCT_DETAIL = "Product Detail";
    String TRACK_CART_ADDED = "Added to Cart";
    String TRACK_CART_REMOVED = "Removed from Cart";
    String TRACK_WISHLIST_ADDED = "Added to Wish List";
    String TRACK_WISHLIST_REMOVED = "Removed from Wish List";
    DecimalFormat FORMAT_DOLLAR = new DecimalFormat("$0.00");
    /**
     * Helper utility
     */
    class Util{
        /**
         * Only restyles the view, to the error color and bold, when the product is on sale. It
         * never sets the text and never resets the style for a product that is not on sale.
         */
        public static void showSale(ParentProduct product, TextView priceView) {
            if (product.isSale()) {
                priceView.setTextColor(
                        ContextCompat.getColor(
                                priceView.getContext(),
                                R.color.errorColor
                        )
                );
                priceView.setTypeface(Typeface.DEFAULT_BOLD);
            }
        }

        /**
         * Returns the child product whose group ID matches the parent's selected ID.
         *
         * @return the corresponding {@link ChildProduct} or null if none found
         */
        public static ChildProduct getChildWithSameId(ParentProduct product) {
            ChildProduct result = null;
            // A null or empty child list is replaced by an empty list, so the loop runs zero times
            // and the method returns null.
            List<ChildProduct> children = !CollectionUtils.isEmpty(product.getChildProducts()) ? product.getChildProducts() : new ArrayList<ChildProduct>();
            for (ChildProduct child : children) {
                // The match ignores case and the first matching child wins. For example, a
                // selected ID "ab1" matches a child whose group ID is "AB1".
                if (child.getGrpid().equalsIgnoreCase(product.getSelectedId())) {
                    result = child;
                    break;
                }
            }
            return result;
        }

        /**
         * Returns null when the child list is null or empty; otherwise returns the element at
         * index 0.
         */
        public static ChildProduct getFirstChild(ParentProduct product) {
            ChildProduct result = null;
            if (!CollectionUtils.isEmpty(product.getChildProducts()))
                result = product.getChildProducts().get(0);
            return result;
        }
    }

    /**
     * Commands
     */
    enum Request {
        REQUEST_GET_PRODUCT,
        REQUEST_TOGGLE_WISHLIST,
        REQUEST_AUTH_STATE,
        REQUEST_LOGIN,
        REQUEST_LOGIN_OPT_OUT,
        REQUEST_ADD_TO_CART
    }
    /**
     * Bundle parameters
     */
    enum Parameter {
        PARAM_PRODUCT_ID,
        PARAM_PRODUCT_INFO,
        PARAM_PRODUCT,
        PARAM_PRODUCT_IMAGE_URL,
        PARAM_STATE_SIGNED_IN,
        PARAM_STATE_OPTED_OUT,
        PARAM_SEARCH_PRODUCT
    }

    /**
     * State
     */
    enum State{
        /**
         * Single enum constant, so doNotLogin is one flag shared by every caller in the process.
         * It starts as false until setDoNotLogin changes it.
         */
        INSTANCE;
        private boolean doNotLogin;

        public boolean doNotLogin() {
            return doNotLogin;
        }

        public void setDoNotLogin(boolean doNotLogin) {
            this.doNotLogin = doNotLogin;
        }
    }
}
