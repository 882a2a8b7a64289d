package com.welsavel.sdk.beacons.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A beacon the radio sighted: its identifiers in order (proximity UUID, major, minor) and the
 * strength of its signal.
 */
public class SdkBeacon {
    private final List<SdkBeaconIdentifier> identifiers;
    private final int rssi;

    public SdkBeacon(List<SdkBeaconIdentifier> identifiers, int rssi) {
        // Copied, so later changes to the caller's list do not change the beacon.
        this.identifiers = Collections.unmodifiableList(new ArrayList<>(identifiers));
        this.rssi = rssi;
    }

    /**
     * Throws IllegalArgumentException for a major or minor outside 0 to 65535 or a UUID that does
     * not parse.
     */
    public SdkBeacon(String uuid, int major, int minor, int rssi) {
        this(java.util.Arrays.asList(SdkBeaconIdentifier.fromUuid(uuid),
                SdkBeaconIdentifier.fromInt(major), SdkBeaconIdentifier.fromInt(minor)), rssi);
    }

    public List<SdkBeaconIdentifier> getSdkBeaconIdentifiers() {
        return identifiers;
    }

    /**
     * The identifier at this place (0: UUID, 1: major, 2: minor), or null when it has none there.
     */
    public SdkBeaconIdentifier getIdentifier(int index) {
        // A negative index throws.
        return index < identifiers.size() ? identifiers.get(index) : null;
    }

    public String getUuid() {
        SdkBeaconIdentifier id = getIdentifier(0);
        return id != null ? id.toUuidString() : null;
    }

    public int getMajor() {
        SdkBeaconIdentifier id = getIdentifier(1);
        // A missing major reads as 0, the same as a real major 0.
        return id != null ? id.toInt() : 0;
    }

    public int getMinor() {
        SdkBeaconIdentifier id = getIdentifier(2);
        return id != null ? id.toInt() : 0;
    }

    public int getRssi() {
        return rssi;
    }

    @Override
    public boolean equals(Object o) {
        // Signal strength is left out, so the same beacon at two strengths is equal.
        return o instanceof SdkBeacon && identifiers.equals(((SdkBeacon) o).identifiers);
    }

    @Override
    public int hashCode() {
        return identifiers.hashCode();
    }

    @Override
    public String toString() {
        return identifiers + " (" + rssi + " dBm)";
    }
}
