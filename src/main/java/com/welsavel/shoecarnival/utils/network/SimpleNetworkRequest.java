/*
 * Request that returns the reply as a JsonObject and can stop the app's loading indicator when the
 * call finishes. makeWithLoadingSpinner starts the indicator before sending, and the two flags
 * decide whether completion or error stops it.
 */
package com.welsavel.shoecarnival.utils.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.shoecarnival.Navigator;

public class SimpleNetworkRequest extends NetworkRequestFacade<JsonObject> {

    private boolean willStopLoadingOnError = false;
    private boolean willStopLoadingOnComplete = false;

    public SimpleNetworkRequest(String requestType) {
        super(requestType);
    }

    @Override
    public JsonObject deserializeJson(JsonElement resultObject) {
        // getAsJsonObject throws if the reply is valid JSON but not an object, such as an array.
        return resultObject != null ? resultObject.getAsJsonObject() : null;
    }

    @Override
    public void onComplete(JsonObject resp) {
        if (willStopLoadingOnComplete) Navigator.navigate().stopLoading();
    }

    @Override
    public void onError(int i, String s, Exception e) {
        if (willStopLoadingOnError) Navigator.navigate().stopLoading();
    }

    public void setWillStopLoadingOnError(boolean willStopLoadingOnError) {
        this.willStopLoadingOnError = willStopLoadingOnError;
    }

    /**
     * Sets both flags, so the indicator stops on success and on error.
     */
    public void setWillStopLoadingOnFinish(boolean willStopLoadingOnFinish) {
        this.willStopLoadingOnError = willStopLoadingOnFinish;
        this.willStopLoadingOnComplete = willStopLoadingOnFinish;
    }

    public void makeWithLoadingSpinner() {
        Navigator.navigate().startLoading();
        make();
    }

}
