package com.welsavel.sdk.ecommerce.network;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.network.response.SdkJsonObjectResponse;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

import java.lang.reflect.Type;

/**
 * An e-commerce request whose answer is kept as the JSON object the server sent (login, logout,
 * new user, promotions, coupons, gift cards).
 */
public class SimpleEcommerceRequest extends LegacyRequestAdapter<SdkJsonObjectResponse> {

    public SimpleEcommerceRequest(WelsavelSdk sdk, String requestType) {
        super(sdk, requestType, SdkJsonObjectResponse.class);
    }

    @Override
    protected void onConfigureGson(GsonBuilder gsonBuilder) {
        // The answer is kept whole as a JSON object instead of being mapped onto fields.
        gsonBuilder.registerTypeAdapter(SdkJsonObjectResponse.class, new JsonDeserializer<SdkJsonObjectResponse>() {
            @Override
            public SdkJsonObjectResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                // An answer that is an array or a primitive becomes a response holding null, so
                // readers must allow for a missing object.
                return new SdkJsonObjectResponse(json != null && json.isJsonObject() ? json.getAsJsonObject() : null);
            }
        });
    }
}
