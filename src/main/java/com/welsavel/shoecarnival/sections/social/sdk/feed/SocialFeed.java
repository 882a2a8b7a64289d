/*
 * One post in a social feed response, mapped from JSON keys by Gson annotations and read only
 * through getters. The media list starts empty, so a post without "media" gives an empty list.
 * Likes and video_views are boxed Integers and stay null when absent, so callers must check them
 * before unboxing. pubDate and _sort are kept as raw strings.
 */
package com.welsavel.shoecarnival.sections.social.sdk.feed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SocialFeed {

    @SerializedName("media")
    private List<String> media = new ArrayList<>();

    @SerializedName("link")
    private String link;

    @SerializedName("likes")
    private Integer likes;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("pubDate")
    private String pubDate;

    @SerializedName("_sort")
    private String sort;

    @SerializedName("video_views")
    private Integer videoViews;



    public String getDescription() {
        return description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getTitle() {
        return title;
    }


    public List<String> getMedia() {
        return media;
    }

    public String getLink() {
        return link;
    }

    public Integer getLikes() {
        return likes;
    }

    public String getSort() { return sort; }

    public Integer getVideoViews() {
        return videoViews;
    }
}
