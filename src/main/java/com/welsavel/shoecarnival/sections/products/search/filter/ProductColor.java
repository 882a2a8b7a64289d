package com.welsavel.shoecarnival.sections.products.search.filter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One colour of a product, as the retailer's "colors" data gives it (a map of colour ids to
 * colours): its id (the map key), its name and the image of its swatch.
 */
public class ProductColor implements Parcelable, Serializable {

    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("swatch")
    private String swatch;

    public ProductColor() {
    }

    public ProductColor(String id, String name, String swatch) {
        this.id = id;
        this.name = name;
        this.swatch = swatch;
    }

    /**
     * Reads in the order writeToParcel writes: id, name, swatch. A change to one method must be
     * matched in the other.
     */
    protected ProductColor(Parcel in) {
        id = in.readString();
        name = in.readString();
        swatch = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * The URL of the swatch image.
     */
    public String getSwatch() {
        return swatch;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(swatch);
    }

    public static final Creator<ProductColor> CREATOR = new Creator<ProductColor>() {
        public ProductColor createFromParcel(Parcel in) {
            return new ProductColor(in);
        }

        public ProductColor[] newArray(int size) {
            return new ProductColor[size];
        }
    };
}
