package com.welsavel.sdk.ecommerce.network.cart;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * An e-commerce request answered with the cart (add, remove, quantities, addresses, shipping,
 * payment, submit).
 */
public class CartRequest extends LegacyRequestAdapter<CartResponse> {

    /**
     * Every cart operation shares this class. Only the requestType passed in tells them apart.
     */
    public CartRequest(WelsavelSdk sdk, String requestType, Class<CartResponse> responseClass) {
        super(sdk, requestType, responseClass);
    }
}
