/*
 * Holds the "social_categories" list from a categories response; because it starts empty, it stays
 * empty rather than null when that key is absent.
 */
package com.welsavel.shoecarnival.sections.social.sdk.category;

import com.google.gson.annotations.SerializedName;
import com.welsavel.shoecarnival.base.network.CpaResponse;

import java.util.ArrayList;
import java.util.List;

public class SocialCategoriesResponse extends CpaResponse {

    @SerializedName("social_categories")
    private List<SocialCategory> socialCategories = new ArrayList<>();

    public List<SocialCategory> getSocialCategories() {
        return socialCategories;
    }
}
