package com.welsavel.sdk.network.response;

import com.google.gson.JsonObject;

/**
 * A response kept as the JSON object the server answered.
 */
public class SdkJsonObjectResponse extends SdkAbsGsonResponse {
    private JsonObject responseBody;

    /**
     * Used by Gson. responseBody then stays null unless the JSON has a responseBody key.
     */
    public SdkJsonObjectResponse() {
    }

    public SdkJsonObjectResponse(JsonObject responseBody) {
        this.responseBody = responseBody;
    }

    public JsonObject getResponseBody() {
        return responseBody;
    }
}
