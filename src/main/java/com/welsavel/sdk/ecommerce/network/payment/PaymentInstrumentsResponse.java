package com.welsavel.sdk.ecommerce.network.payment;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.payment.PaymentCard;
import com.welsavel.sdk.ecommerce.network.HasBody;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's saved payment cards, under "credit_cards".
 */
public class PaymentInstrumentsResponse extends SdkAbsGsonResponse implements HasBody<List<PaymentCard>> {

    @SerializedName("credit_cards")
    protected List<PaymentCard> paymentCards;

    @SerializedName("errors")
    protected List<Cart.Error> errors;

    @Override
    public List<PaymentCard> getBody() {
        // Never null. A missing "credit_cards" gives a new empty list that is not stored, so
        // anything added to it is lost.
        return paymentCards != null ? paymentCards : new ArrayList<PaymentCard>();
    }

    /**
     * Null when the answer has no "errors" key.
     */
    public List<Cart.Error> getErrors() {
        return errors;
    }
}
