/*
 * Groups the wish list request and parameter enum constants with a visit-tracking string constant.
 */
package com.welsavel.shoecarnival.sections.wishlist;

public interface WishListAPI {

    enum Request {
        REQUEST_GET_WISHLIST
    }

    enum Parameter {
        PARAM_PRODUCT_WISHLIST
    }

    String TRACK_VISIT = "Wish List";
}
