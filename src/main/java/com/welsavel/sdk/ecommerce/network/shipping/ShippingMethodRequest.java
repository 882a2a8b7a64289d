package com.welsavel.sdk.ecommerce.network.shipping;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Asks for the shipping methods that apply to the cart's shipping address.
 */
public class ShippingMethodRequest extends LegacyRequestAdapter<ShippingMethodResponse> {

    /**
     * The request type and response class go straight to the adapter. No parameters are added
     * here.
     */
    public ShippingMethodRequest(WelsavelSdk sdk, String requestType, Class<ShippingMethodResponse> responseClass) {
        super(sdk, requestType, responseClass);
    }
}
