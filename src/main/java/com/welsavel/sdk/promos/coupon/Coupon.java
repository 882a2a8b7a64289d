package com.welsavel.sdk.promos.coupon;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Coupon object defines the serializable coupon attached to a promotion
 */
public class Coupon implements Parcelable {
    /**
     * Field names match JSON keys used by Gson, so renaming end_date or barcode_url changes the
     * serialized form.
     */
    public final static String TAG = Coupon.class.getSimpleName();

    private int validity;
    private String end_date;
    private String code;
    private String barcode_url;

    public Coupon() {

    }

    /**
     * Copy constructor; a null argument throws NullPointerException.
     */
    public Coupon(Coupon coupon) {
        this.validity = coupon.getValidity();
        this.end_date = coupon.endDate();
        this.code = coupon.getCode();
        this.barcode_url = coupon.barcodeUrl();
    }

    /**
     * Parses JSON then copies it; text that Gson turns into null, such as "null", makes the copy
     * throw.
     */
    public Coupon(String text) {
        this(parseJson(text));
    }

    /**
     * Used for converting a couponJson message into a Coupon object
     *
     * @param couponJson the string of text which will be converted to a Coupon object.
     * @return a Coupon object.
     */
    private static Coupon parseJson(String couponJson) {
        Gson gson = new Gson();
        Coupon coupon = gson.fromJson(couponJson, Coupon.class);
        return coupon;
    }

    /**
     * Creates a Coupon object from its fields.
     *
     * @param validity    The validity of the coupon
     * @param end_date    The end date of the coupon
     * @param code        The coupon code
     * @param barcode_url The link to the bar code image
     */
    public Coupon(int validity, String end_date, String code, String barcode_url) {
        this.validity = validity;
        this.end_date = end_date;
        this.code = code;
        this.barcode_url = barcode_url;
    }


    String endDate() {
        return end_date;
    }

    String barcodeUrl() {
        return barcode_url;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Compares all four fields with null-safe checks; keep consistent with hashCode when adding
     * fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Coupon coupon = (Coupon) o;

        if (validity != coupon.validity) return false;
        if (code != null ? !code.equals(coupon.code) : coupon.code != null) return false;
        if (end_date != null ? !end_date.equals(coupon.end_date) : coupon.end_date != null)
            return false;
        return !(barcode_url != null ? !barcode_url.equals(coupon.barcode_url) : coupon.barcode_url != null);

    }

    /**
     * Gets the barcode url of a Coupon object
     *
     * @return the barcode url of a Coupon object
     */
    public String getBarcodeUrl() {
        return barcodeUrl();
    }

    /**
     * @return the coupon code of the Coupon object
     */
    public String getCode() {
        return code;
    }

    /**
     * Gets the end date of a coupon object.
     *
     * @return the end date of a coupon object.
     */
    public String getEndDate() {
        return endDate();
    }

    /**
     * @return the validity of the coupon object
     */
    public int getValidity() {
        return validity;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same fields equals compares, nulls counting as 0.
        int result = validity;
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + (end_date != null ? end_date.hashCode() : 0);
        result = 31 * result + (barcode_url != null ? barcode_url.hashCode() : 0);
        return result;
    }

    /**
     * Converts a Coupon object into its equivalent JSON format
     *
     * @return the Coupon object in its equivalent JSON format
     */
    public String toJson() {
        Gson gson = new Gson();
        String json = gson.toJson(this);
        return json;
    }

    /**
     * toString returns JSON, so logging a coupon prints its code and barcode URL.
     */
    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one order without the
     * other corrupts unparcelled coupons.
     */
    public Coupon(Parcel in) {
        this.validity = in.readInt();
        this.end_date = in.readString();
        this.code = in.readString();
        this.barcode_url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(validity);
        out.writeString(end_date);
        out.writeString(code);
        out.writeString(barcode_url);
    }

    public static final Parcelable.Creator<Coupon> CREATOR
            = new Parcelable.Creator<Coupon>() {
        public Coupon createFromParcel(Parcel in) {
            return new Coupon(in);
        }

        public Coupon[] newArray(int size) {
            return new Coupon[size];
        }
    };
}
