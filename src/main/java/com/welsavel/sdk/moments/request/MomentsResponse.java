package com.welsavel.sdk.moments.request;

import com.google.gson.annotations.SerializedName;
import com.welsavel.sdk.moments.Moment;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to {@link MomentsRequest}: one page of moments, newest first, and how many there are in
 * all.
 */
public class MomentsResponse extends SdkAbsGsonResponse {

    @SerializedName("moments")
    private List<Moment> moments = new ArrayList<>();

    /**
     * Moments across all pages, not the size of this page.
     */
    @SerializedName("total")
    private int total;

    /**
     * Never null: an answer without moments gives an empty list.
     */
    public List<Moment> getMoments() {
        // The fallback is a new list each call, so adding to it does not change the response.
        return moments != null ? moments : new ArrayList<Moment>();
    }
}
