/*
 * One social network and handle pair, read from "social_network" and "social_handle";
 * SocialFeedRequest takes a list of these to choose feeds.
 */
package com.welsavel.shoecarnival.sections.social.sdk.category;

import com.google.gson.annotations.SerializedName;

public class SocialCategory {

    @SerializedName("social_network")
    private String socialNetwork;

    @SerializedName("social_handle")
    private String socialHandle;

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public String getSocialHandle() {
        return socialHandle;
    }
}
