package com.welsavel.sdk.ecommerce.network.shipping;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Asks for the signed-in user's saved addresses.
 */
public class ShippingAddressRequest extends LegacyRequestAdapter<ShippingAddressResponse> {

    /**
     * The request type and response class go straight to the adapter. No parameters are added
     * here.
     */
    public ShippingAddressRequest(WelsavelSdk sdk, String requestType, Class<ShippingAddressResponse> responseClass) {
        super(sdk, requestType, responseClass);
    }
}
