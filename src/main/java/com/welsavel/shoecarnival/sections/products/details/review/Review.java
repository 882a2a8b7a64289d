package com.welsavel.shoecarnival.sections.products.details.review;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One review of a product, as "product_reviews" answers it: who wrote it, its rating (whole stars,
 * 1 to 5), its title and text, and whether the reviewer recommends the product.
 */
public class Review implements Parcelable {

    @SerializedName("user")
    @Expose
    private String user;
    @SerializedName("rating")
    @Expose
    private int rating;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("text")
    @Expose
    private String text;
    @SerializedName("recommended")
    @Expose
    private boolean recommended;

    /**
     * Kept for Gson, which fills the fields by their serialized names.
     */
    public Review() {
    }

    public Review(String user, int rating, String title, String text, boolean recommended) {
        this.user = user;
        this.rating = rating;
        this.title = title;
        this.text = text;
        this.recommended = recommended;
    }

    /**
     * Reads in the order writeToParcel writes. Changing one without the other shifts every field
     * after it.
     */
    protected Review(Parcel in) {
        user = in.readString();
        rating = in.readInt();
        title = in.readString();
        text = in.readString();
        // Written as 1 or 0; any other int reads back as false.
        recommended = in.readInt() == 1;
    }

    public String getUser() {
        return user;
    }

    public int getRating() {
        return rating;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public boolean isRecommended() {
        return recommended;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user);
        dest.writeInt(rating);
        dest.writeString(title);
        dest.writeString(text);
        dest.writeInt(recommended ? 1 : 0);
    }

    public static final Creator<Review> CREATOR = new Creator<Review>() {
        public Review createFromParcel(Parcel in) {
            return new Review(in);
        }

        public Review[] newArray(int size) {
            return new Review[size];
        }
    };
}
