package com.welsavel.sdk.ecommerce.network.cards;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Asks which payment methods apply to the user's cart.
 */
public class ApplicablePaymentsRequest extends LegacyRequestAdapter<ApplicablePaymentResponse> {

    /**
     * The request type and response class go straight to the adapter. No parameters are added
     * here.
     */
    public ApplicablePaymentsRequest(WelsavelSdk sdk, String requestType, Class<ApplicablePaymentResponse> responseClass) {
        super(sdk, requestType, responseClass);
    }
}
