/*
 * A store offered for pickup, read from JSON through Gson field names and passed between Android
 * components as a Parcelable. The getters expose its values read-only, and isInStock decides
 * whether the pickup list lets the store be selected.
 */
package com.welsavel.shoecarnival.sections.checkout.pickupstore;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class StorePickup implements Parcelable {

    @SerializedName("store_name")
    protected String name = "";

    @SerializedName("store_id")
    protected int storeId = 0;

    @SerializedName("piid")
    protected long piid = 0;

    @SerializedName("miles_away")
    protected String milesAway = "";

    @SerializedName("stock_status")
    protected boolean stockStatus = false;

    /**
     * Carries no serialized name annotation, but is written to and read from the parcel like the
     * other fields.
     */
    protected boolean lastSelected = false;


    /**
     * Reads must follow writeToParcel's order exactly: string, int, long, string, then two bytes.
     * Any nonzero byte reads as true, so 1 becomes true and 0 false.
     */
    protected StorePickup(Parcel in) {
        name = in.readString();
        storeId = in.readInt();
        piid = in.readLong();
        milesAway = in.readString();
        stockStatus = in.readByte() != 0;
        lastSelected = in.readByte() != 0;
    }

    public StorePickup(String name, int storeId, long piid, String milesAway, boolean stockStatus, boolean lastSelected) {
        this.name = name;
        this.storeId = storeId;
        this.piid = piid;
        this.milesAway = milesAway;
        this.stockStatus = stockStatus;
        this.lastSelected = lastSelected;
    }

    public String getName() {
        return name;
    }

    public int getStoreId() {
        return storeId;
    }

    public long getPiid() {
        return piid;
    }

    public String getMilesAway() {
        return milesAway;
    }

    public boolean isInStock() {
        return stockStatus;
    }

    public boolean wasLastSelected() {
        return lastSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is stored as one byte, 1 for true and 0 for false, because the fields are
     * written with plain writeByte calls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(storeId);
        dest.writeLong(piid);
        dest.writeString(milesAway);
        dest.writeByte((byte) (stockStatus ? 1 : 0));
        dest.writeByte((byte) (lastSelected ? 1 : 0));
    }

    /**
     * Android's parcel machinery locates this static CREATOR field to rebuild StorePickup objects
     * and arrays from a parcel.
     */
    public static final Creator<StorePickup> CREATOR = new Creator<StorePickup>() {
        @Override
        public StorePickup createFromParcel(Parcel in) {
            return new StorePickup(in);
        }

        @Override
        public StorePickup[] newArray(int size) {
            return new StorePickup[size];
        }
    };
}
