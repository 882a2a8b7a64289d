package com.welsavel.sdk.stores.request;

import java.io.Serializable;
import java.util.List;

/**
 * A store as the store search sends it (field names are the JSON keys Gson fills): its id,
 * name, address, phone, position, its distance from the searched point, and its regular and
 * holiday hours. Stores sort by that distance, nearest first.
 */
public class Store implements Serializable, Comparable<Store> {
    private Integer store_id;
    private String store_name;
    private String store_street_addr;
    private String store_city;
    private String store_state;
    private String store_zipcode;
    private String store_phone;
    private double store_latitude;
    private double store_longitude;
    private double dist;
    private List<StoreHours> store_hours;
    private List<StoreHours> store_holiday_hours;

    public Store() {
    }

    public Integer getId() {
        return store_id;
    }

    public String getName() {
        return store_name;
    }

    public String getStreet() {
        return store_street_addr;
    }

    public String getCity() {
        return store_city;
    }

    public String getState() {
        return store_state;
    }

    public String getZip() {
        return store_zipcode;
    }

    public String getPhone() {
        return store_phone;
    }

    public double getLatitude() {
        return store_latitude;
    }

    public double getLongitude() {
        return store_longitude;
    }

    /**
     * Distance from the searched point, in miles.
     */
    public double getDistance() {
        return dist;
    }

    public List<StoreHours> getStoreHoursList() {
        return store_hours;
    }

    public List<StoreHours> getHolidayStoreHoursList() {
        return store_holiday_hours;
    }

    @Override
    public int compareTo(Store other) {
        return Double.compare(dist, other.dist);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Store store = (Store) o;
        return store_id != null ? store_id.equals(store.store_id) : store.store_id == null;
    }

    @Override
    public int hashCode() {
        return store_id != null ? store_id.hashCode() : 0;
    }
}
