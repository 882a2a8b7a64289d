package com.welsavel.sdk.ecommerce.network.shipping;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.ecommerce.network.HasBody;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The shipping methods that apply to the cart and the name of the one chosen by default.
 */
public class ShippingMethodResponse extends SdkAbsGsonResponse implements HasBody<List<ShippingMethodResponse.ShippingMethod>> {

    @SerializedName("default_shipping_method")
    protected String defaultShippingMethod;

    @SerializedName("applicable_shipping_methods")
    protected List<ShippingMethod> shippingMethods;

    @Override
    public List<ShippingMethod> getBody() {
        // Never null. A missing key gives a new empty list that is not stored on the response.
        return shippingMethods != null ? shippingMethods : new ArrayList<ShippingMethod>();
    }

    public String getDefaultShippingMethod() {
        // Null when the server names no default method.
        return defaultShippingMethod;
    }

    /**
     * One shipping method and its price for the cart.
     */
    public static class ShippingMethod implements Serializable {
        @SerializedName("id")
        protected String id;

        @SerializedName("name")
        protected String name;

        @SerializedName("description")
        protected String description;

        /**
         * A primitive, so a missing "price" reads as 0.0, the same as a method that costs nothing.
         */
        @SerializedName("price")
        protected double price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public double getPrice() {
            return price;
        }
    }
}
