/*
 * Holds the "feed" list of SocialFeed posts; it starts empty, so a response without that key gives
 * an empty list.
 */
package com.welsavel.shoecarnival.sections.social.sdk.feed;

import com.google.gson.annotations.SerializedName;
import com.welsavel.shoecarnival.base.network.CpaResponse;

import java.util.ArrayList;
import java.util.List;

public class SocialFeedResponse extends CpaResponse {
    @SerializedName("feed")
    private List<SocialFeed> feed = new ArrayList<>();

    public List<SocialFeed> getFeed() {
        return feed;
    }
}
