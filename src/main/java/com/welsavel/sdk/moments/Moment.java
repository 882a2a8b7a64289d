package com.welsavel.sdk.moments;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A moment a shopper shared: its photo, title, description, where it was taken, who shared it,
 * when, and the products tagged in it (their group ids). Parcelable, so screens can pass it in a
 * bundle.
 */
public class Moment implements Parcelable {

    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("location")
    private String location;

    @SerializedName("user_id")
    private long userId;

    @SerializedName("image_url")
    private String imageUrl;

    /**
     * Empty by default, so an answer without "grpids" gives an empty list. An explicit null still
     * sets null.
     */
    @SerializedName("grpids")
    private List<Long> productIds = new ArrayList<>();

    @SerializedName("created")
    private String created;

    public Moment() {
    }

    /**
     * Reads in the order {@link #writeToParcel} writes.
     */
    protected Moment(Parcel in) {
        // Must read field for field in the order writeToParcel writes. A new field has to go at
        // the same place in both, or every later field is read wrong.
        id = in.readLong();
        title = in.readString();
        description = in.readString();
        location = in.readString();
        userId = in.readLong();
        imageUrl = in.readString();
        // Null only if a null array was written. It then gives an empty list.
        long[] ids = in.createLongArray();
        productIds = new ArrayList<>();
        if (ids != null) {
            for (long productId : ids) {
                productIds.add(productId);
            }
        }
        created = in.readString();
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * When it was shared, as the server wrote it (ISO 8601).
     */
    public String getCreated() {
        return created;
    }

    @Override
    public int describeContents() {
        // No file descriptors in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(location);
        dest.writeLong(userId);
        dest.writeString(imageUrl);
        // A null list, as Gson sets it for "grpids": null, is written as an empty array, so the
        // reader gets an empty list.
        List<Long> ids = productIds != null ? productIds : new ArrayList<Long>();
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        dest.writeLongArray(array);
        dest.writeString(created);
    }

    public static final Creator<Moment> CREATOR = new Creator<Moment>() {
        @Override
        public Moment createFromParcel(Parcel in) {
            return new Moment(in);
        }

        @Override
        public Moment[] newArray(int size) {
            return new Moment[size];
        }
    };
}
