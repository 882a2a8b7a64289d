package com.welsavel.sdk.promos.promo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One instance of a promotion: the store that offers it (field names are the JSON keys Gson
 * fills).
 */
public class ProductInstance implements Parcelable {
    private long pi_id;
    private Integer store_id;

    public ProductInstance() {
    }

    protected ProductInstance(Parcel in) {
        pi_id = in.readLong();
        // Must match writeToParcel: the long id first, then the boxed store id, which may be null.
        store_id = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    public long getPiId() {
        return pi_id;
    }

    /**
     * The offering store's id; null when the instance names none.
     */
    public Integer getStoreId() {
        return store_id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ProductInstance that = (ProductInstance) o;
        if (pi_id != that.pi_id) return false;
        // Equal only when both ids match, with a null store id matching only null.
        return store_id != null ? store_id.equals(that.store_id) : that.store_id == null;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits; e.g. id 4294967297 gives (int)(4294967297 ^ 1) = 0.
        int result = (int) (pi_id ^ (pi_id >>> 32));
        result = 31 * result + (store_id != null ? store_id.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(pi_id);
        // writeValue, not writeInt, so a null store id survives the parcel.
        dest.writeValue(store_id);
    }

    public static final Creator<ProductInstance> CREATOR = new Creator<ProductInstance>() {
        @Override
        public ProductInstance createFromParcel(Parcel in) {
            return new ProductInstance(in);
        }

        @Override
        public ProductInstance[] newArray(int size) {
            return new ProductInstance[size];
        }
    };
}
