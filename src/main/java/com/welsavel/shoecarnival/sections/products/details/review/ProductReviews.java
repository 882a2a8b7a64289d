/*
 * Gson data model for a product-reviews response: the list of reviews plus summary counts and an
 * average rating. Each field is mapped from a snake_case JSON key by @SerializedName. The fields
 * are boxed types, so a key missing from the JSON leaves its field null rather than zero.
 */
package com.welsavel.shoecarnival.sections.products.details.review;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductReviews {

    @SerializedName("reviews")
    @Expose
    private List<Review> reviews = null;
    @SerializedName("num_reviews")
    @Expose
    private Integer numReviews;
    @SerializedName("avg_rating")
    @Expose
    private Double avgRating;
    @SerializedName("num_recommended")
    @Expose
    private Integer numRecommended;

    public List<Review> getReviews() {
        return reviews;
    }

    public void setReviews(List<Review> reviews) {
        this.reviews = reviews;
    }

    public Integer getNumReviews() {
        return numReviews;
    }

    public void setNumReviews(Integer numReviews) {
        this.numReviews = numReviews;
    }

    public Double getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(Double avgRating) {
        this.avgRating = avgRating;
    }

    public Integer getNumRecommended() {
        return numRecommended;
    }

    public void setNumRecommended(Integer numRecommended) {
        this.numRecommended = numRecommended;
    }

}
