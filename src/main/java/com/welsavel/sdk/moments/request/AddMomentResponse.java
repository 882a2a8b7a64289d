package com.welsavel.sdk.moments.request;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.moments.Moment;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

/**
 * Answer to {@link AddMomentRequest}: the moment as the server keeps it (its id, image URL and
 * date filled in).
 */
public class AddMomentResponse extends SdkAbsGsonResponse {

    /**
     * Null when the answer has no "moment".
     */
    @SerializedName("moment")
    private Moment moment;

    @SerializedName("message")
    private String message;

    public Moment getMoment() {
        return moment;
    }

    public String getMessage() {
        return message;
    }
}
