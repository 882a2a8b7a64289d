package com.welsavel.sdk.promos.promo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welsavel.sdk.promos.coupon.Coupon;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A promotion found by the promo search (field names are the JSON keys Gson fills): its id,
 * texts, image, the coupon it carries, its supplemental data (e.g. "barcode_type") and the
 * instances that tie it to stores.
 */
public class Promo implements Parcelable {
    /**
     * Plain Gson, used only to carry the supplemental data across a parcel.
     */
    private static final Gson LOCAL_GSON = new GsonBuilder().create();

    private long product_id;
    private String name;
    private String short_descr;
    private String long_descr;
    private String image_url;
    private Coupon coupon;
    /**
     * Empty for a Promo built with new. A JSON null can still leave these fields null, hence the
     * checks in the getters.
     */
    private Map<String, Object> supplemental_data = new HashMap<>();
    private ArrayList<ProductInstance> pis = new ArrayList<>();

    public Promo() {
    }

    /**
     * Reads in the order writeToParcel writes; the supplemental data travels as JSON.
     */
    protected Promo(Parcel in) {
        product_id = in.readLong();
        name = in.readString();
        short_descr = in.readString();
        long_descr = in.readString();
        image_url = in.readString();
        coupon = in.readParcelable(Coupon.class.getClassLoader());
        // Round-trips through Gson, so numbers come back as Double (a 5 written reads back as 5.0)
        // and nested objects as maps.
        supplemental_data = LOCAL_GSON.fromJson(in.readString(), GsonParserUtils.STRING_OBJECT_HASHMAP_TYPE);
        // Must stay last, matching writeTypedList at the end of writeToParcel.
        pis = in.createTypedArrayList(ProductInstance.CREATOR);
    }

    public long getPromoId() {
        return product_id;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return short_descr;
    }

    public String getLongDescription() {
        return long_descr;
    }

    public String getImageUrl() {
        return image_url;
    }

    /**
     * The promotion's coupon; null when it carries none.
     */
    public Coupon getCoupon() {
        return coupon;
    }

    /**
     * Never null.
     */
    public Map<String, Object> getSupplementalData() {
        // Replaced when Gson left it null, so callers can put into the returned map.
        if (supplemental_data == null) {
            supplemental_data = new HashMap<>();
        }
        return supplemental_data;
    }

    /**
     * The promotion's instances (one per offering store); never null.
     */
    public List<ProductInstance> getPis() {
        if (pis == null) {
            pis = new ArrayList<>();
        }
        return pis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Promo promo = (Promo) o;
        // Equality and hashCode use the id, name, coupon and instances only. The texts, image and
        // supplemental data are ignored.
        if (product_id != promo.product_id) return false;
        if (name != null ? !name.equals(promo.name) : promo.name != null) return false;
        if (coupon != null ? !coupon.equals(promo.coupon) : promo.coupon != null) return false;
        // Uses getPis, so a null list equals an empty one.
        return getPis().equals(promo.getPis());
    }

    @Override
    public int hashCode() {
        int result = (int) (product_id ^ (product_id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (coupon != null ? coupon.hashCode() : 0);
        result = 31 * result + getPis().hashCode();
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(product_id);
        dest.writeString(name);
        dest.writeString(short_descr);
        dest.writeString(long_descr);
        dest.writeString(image_url);
        dest.writeParcelable(coupon, flags);
        // Uses getSupplementalData, not the field, so a null map is written as {} and reads back
        // non-null.
        dest.writeString(LOCAL_GSON.toJson(getSupplementalData()));
        dest.writeTypedList(getPis());
    }

    public static final Creator<Promo> CREATOR = new Creator<Promo>() {
        @Override
        public Promo createFromParcel(Parcel in) {
            return new Promo(in);
        }

        @Override
        public Promo[] newArray(int size) {
            return new Promo[size];
        }
    };
}
