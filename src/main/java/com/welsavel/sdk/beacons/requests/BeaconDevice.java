package com.welsavel.sdk.beacons.requests;

import com.google.gson.annotations.SerializedName;

/**
 * A store's beacon as the commerce server knows it (answer of "beacon_devices" and
 * "beacon_campaign"): its identifiers and the store it hangs in.
 */
public class BeaconDevice {
    /**
     * Filled by Gson; a missing field stays null, or 0 for a number.
     */
    @SerializedName("uuid")
    private String uuid;

    @SerializedName("major")
    private long majorID;

    @SerializedName("minor")
    private long minorID;

    @SerializedName("store_id")
    private long storeID;

    @SerializedName("name")
    private String name;

    public String getUuid() {
        return uuid;
    }

    public long getMajorID() {
        return majorID;
    }

    public long getMinorID() {
        return minorID;
    }

    public long getStoreID() {
        return storeID;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether this is the beacon with these identifiers (the UUID in any case).
     */
    public boolean isBeacon(String beaconUuid, long major, long minor) {
        // A device without a UUID never matches; case is ignored since SdkBeacon gives its UUID in
        // lower case.
        return uuid != null && uuid.equalsIgnoreCase(beaconUuid) && majorID == major && minorID == minor;
    }

    @Override
    public String toString() {
        return uuid + " " + majorID + " " + minorID + " (store " + storeID + ")";
    }
}
