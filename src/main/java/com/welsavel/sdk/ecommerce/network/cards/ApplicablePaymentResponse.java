package com.welsavel.sdk.ecommerce.network.cards;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.ecommerce.network.HasBody;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment methods that apply to the user's cart (cards of the listed types, gift cards,
 * rewards), under "applicable_payment_methods".
 */
public class ApplicablePaymentResponse extends SdkAbsGsonResponse
        implements HasBody<List<ApplicablePaymentResponse.PaymentMethod>> {

    /**
     * Null when the key is missing from the answer.
     */
    @SerializedName("applicable_payment_methods")
    protected List<PaymentMethod> paymentMethods;

    @Override
    public List<PaymentMethod> getBody() {
        // A missing list gives a new empty one on each call, so additions to it are not kept.
        return paymentMethods != null ? paymentMethods : new ArrayList<PaymentMethod>();
    }

    /**
     * One payment method; a card method names the card types it takes.
     */
    public static class PaymentMethod implements Serializable {
        @SerializedName("id")
        protected String id;

        @SerializedName("name")
        protected String name;

        @SerializedName("card_types")
        protected List<String> cardTypes;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<String> getCardTypes() {
            // A method that names no card types gives an empty list, not null.
            return cardTypes != null ? cardTypes : new ArrayList<String>();
        }
    }
}
