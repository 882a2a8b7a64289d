package com.welsavel.sdk.events.request;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One occurrence of an event at a store (field names are the JSON keys Gson fills): the store,
 * its address, the start and stop times ("yyyy-MM-dd HH:mm:ss", the store's local time) and the
 * distance from the searched point.
 */
public class EventInstance implements Parcelable {
    private long instance_id;
    private int store_id;
    private String address;
    private String start_time;
    private String stop_time;
    private long distance;

    public EventInstance() {
    }

    /**
     * Must read in exactly the order writeToParcel writes. Changing one without the other shifts
     * every later field.
     */
    protected EventInstance(Parcel in) {
        instance_id = in.readLong();
        store_id = in.readInt();
        address = in.readString();
        start_time = in.readString();
        stop_time = in.readString();
        distance = in.readLong();
    }

    public long getInstanceId() {
        return instance_id;
    }

    public int getStoreId() {
        return store_id;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return start_time;
    }

    public String getStopTime() {
        return stop_time;
    }

    /**
     * Distance from the searched point, in the server's search units.
     */
    public long getDistance() {
        return distance;
    }

    @Override
    public boolean equals(Object o) {
        // Compares by getClass(), so an instance never equals an instance of a subclass.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EventInstance that = (EventInstance) o;
        // All six fields take part, matching hashCode. Two occurrences that differ only in
        // distance are distinct entries in a set.
        if (instance_id != that.instance_id) return false;
        if (store_id != that.store_id) return false;
        if (distance != that.distance) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (start_time != null ? !start_time.equals(that.start_time) : that.start_time != null) return false;
        return stop_time != null ? stop_time.equals(that.stop_time) : that.stop_time == null;
    }

    @Override
    public int hashCode() {
        // Folds each 64-bit value into an int by XOR of its two halves, the same as Long.hashCode.
        int result = (int) (instance_id ^ (instance_id >>> 32));
        result = 31 * result + store_id;
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (start_time != null ? start_time.hashCode() : 0);
        result = 31 * result + (stop_time != null ? stop_time.hashCode() : 0);
        result = 31 * result + (int) (distance ^ (distance >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there is nothing special to report.
        return 0;
    }

    /**
     * Writes in the order the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(instance_id);
        dest.writeInt(store_id);
        dest.writeString(address);
        dest.writeString(start_time);
        dest.writeString(stop_time);
        dest.writeLong(distance);
    }

    public static final Creator<EventInstance> CREATOR = new Creator<EventInstance>() {
        @Override
        public EventInstance createFromParcel(Parcel in) {
            return new EventInstance(in);
        }

        @Override
        public EventInstance[] newArray(int size) {
            return new EventInstance[size];
        }
    };
}
