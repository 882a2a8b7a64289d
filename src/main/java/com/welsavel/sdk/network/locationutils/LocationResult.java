package com.welsavel.sdk.network.locationutils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A geocoding answer, read with Gson: its status ("OK", "ZERO_RESULTS", ...) and its results, each
 * with the address components that name it (locality, state, postal code, ...).
 */
public class LocationResult {

    @SerializedName("status")
    private String status;

    /**
     * Empty by default, so an answer without "results" gives an empty list. An explicit null, from
     * Gson or the setter, falls back in the getter.
     */
    @SerializedName("results")
    private List<LocationResultItems> locationResultItems = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Never null: an answer without results gives an empty list.
     */
    public List<LocationResultItems> getLocationResultItems() {
        // The fallback is a new list each call; adding to it does not change this result.
        return locationResultItems != null ? locationResultItems : new ArrayList<LocationResultItems>();
    }

    public void setLocationResultItems(List<LocationResultItems> locationResultItems) {
        this.locationResultItems = locationResultItems;
    }

    /**
     * One result of the answer: the address components that name it.
     */
    public static class LocationResultItems {

        /**
         * Empty by default when the result has no "address_components".
         */
        @SerializedName("address_components")
        private List<AddressComponent> addressComponents = new ArrayList<>();

        /**
         * Never null: a result without components gives an empty list.
         */
        public List<AddressComponent> getAddressComponents() {
            return addressComponents != null ? addressComponents : new ArrayList<AddressComponent>();
        }
    }

    /**
     * One named part of an address, in its long and short forms, with the types it stands for
     * ("locality", "administrative_area_level_1", "political", ...).
     */
    public static class AddressComponent {

        @SerializedName("long_name")
        private String longName;

        @SerializedName("short_name")
        private String shortName;

        /**
         * One component can stand for several types at once, such as a locality that is also
         * political.
         */
        @SerializedName("types")
        private List<String> types = new ArrayList<>();

        /**
         * Null when the component has no "long_name".
         */
        public String getLongName() {
            return longName;
        }

        public String getShortName() {
            return shortName;
        }

        /**
         * Never null: a component without types gives an empty list.
         */
        public List<String> getTypes() {
            return types != null ? types : new ArrayList<String>();
        }
    }
}
