package com.welsavel.sdk.ecommerce.network.shipping;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.shipping.Address;
import com.welsavel.sdk.ecommerce.network.HasBody;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's saved addresses, under "data".
 */
public class ShippingAddressResponse extends SdkAbsGsonResponse implements HasBody<List<Address>> {

    @SerializedName("data")
    protected List<Address> addresses;

    @SerializedName("errors")
    protected List<Cart.Error> errors;

    @Override
    public List<Address> getBody() {
        // Never null. A missing "data" gives a new empty list that is not stored, so anything
        // added to it is lost.
        return addresses != null ? addresses : new ArrayList<Address>();
    }

    /**
     * Null when the answer has no "errors" key.
     */
    public List<Cart.Error> getErrors() {
        return errors;
    }
}
