package com.welsavel.sdk.ecommerce.network.payment;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Asks for the signed-in user's saved payment cards.
 */
public class PaymentInstrumentsRequest extends LegacyRequestAdapter<PaymentInstrumentsResponse> {

    /**
     * The request type and response class go straight to the adapter. No parameters are added
     * here.
     */
    public PaymentInstrumentsRequest(WelsavelSdk sdk, String requestType, Class<PaymentInstrumentsResponse> responseClass) {
        super(sdk, requestType, responseClass);
    }
}
