/*
 * Declares the enum keys for the maps that variant holders pass to selection callbacks, plus one
 * request key.
 */
package com.welsavel.shoecarnival.sections.products.details.variations;

public interface ProductVariantsAPI {

    /**
     * Parameter keys
     */
    enum Parameter {
        PARAM_VARIANT_COLOR, PARAM_VARIANT_COLOR_VIEW, PARAM_VARIANT_SIZE, PARAM_VARIANT_SIZE_VIEW
    }


    /**
     * Request keys
     */
    enum Request {
        REQUEST_ADD_TO_CART
    }
}
