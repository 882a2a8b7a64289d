package com.welsavel.sdk.ecommerce.model.cart;

import java.util.List;

/**
 * What every cart answer of the e-commerce API carries: the errors the server found with the
 * request (an empty list when it went through).
 */
public interface CartApi {

    /**
     * The wildcard lets each cart answer return a list of its own error class, as Cart does with
     * Cart.Error.
     */
    List<? extends ErrorApi> getErrors();

    /**
     * One error of a cart answer.
     */
    interface ErrorApi {
        String getCode();

        String getMessage();
    }
}
