package com.welsavel.sdk.ecommerce.network.cart;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.network.HasBody;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.lang.reflect.Type;

/**
 * An answer that is the cart itself: the whole JSON object is read as the {@link Cart}, its body.
 */
@JsonAdapter(CartResponse.Deserializer.class)
public class CartResponse extends SdkAbsGsonResponse implements HasBody<Cart> {

    private Cart body;

    public CartResponse() {
    }

    public CartResponse(Cart body) {
        this.body = body;
    }

    /**
     * Null when the answer was not a JSON object.
     */
    @Override
    public Cart getBody() {
        return body;
    }

    /**
     * Reads the answer's object as the cart.
     */
    static class Deserializer implements JsonDeserializer<CartResponse> {
        @Override
        public CartResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Anything but a JSON object, such as an array, a primitive or JSON null, gives a
            // response with a null body rather than an exception.
            Cart cart = json != null && json.isJsonObject() ? context.<Cart>deserialize(json, Cart.class) : null;
            return new CartResponse(cart);
        }
    }
}
