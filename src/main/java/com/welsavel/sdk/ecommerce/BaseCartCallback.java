/*
 * Turns a network response into a cart: the base processing runs first, then a new Gson maps the
 * response's JSON object onto Cart.
 */
package com.welsavel.sdk.ecommerce;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.welsavel.sdk.ecommerce.model.cart.Cart;
import com.welsavel.sdk.ecommerce.model.cart.CartApi;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;

public abstract class BaseCartCallback extends BaseCallback<CartApi> {
    @Override
    public CartApi processAndSerializeResponse(GpNetworkResponse response) {
        super.processAndSerializeResponse(response);

        Gson gson = new Gson();
        JsonObject cartResponseObject = response.getResponseObject();

        // Cart is the concrete class that Gson fills, and it is returned through the CartApi type.
        return gson.fromJson(cartResponseObject, Cart.class);
    }
}
