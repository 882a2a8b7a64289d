package com.welsavel.sdk.beacons.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A region the SDK ranges: a unique name and up to three identifiers (proximity UUID, major,
 * minor). A null identifier matches any value, so a region with none matches every beacon.
 */
public class SdkBeaconRegion {
    private final String uniqueId;
    private final List<SdkBeaconIdentifier> identifiers;

    public SdkBeaconRegion(String uniqueId, SdkBeaconIdentifier uuid, SdkBeaconIdentifier major,
                           SdkBeaconIdentifier minor) {
        this.uniqueId = uniqueId;
        // Always three entries, in order uuid, major, minor; nulls are kept as "any value".
        this.identifiers = Collections.unmodifiableList(new ArrayList<>(Arrays.asList(uuid, major, minor)));
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * The region's identifiers in order; null where the region takes any value.
     */
    public List<SdkBeaconIdentifier> getIdentifiers() {
        return identifiers;
    }

    public SdkBeaconIdentifier getIdentifier(int index) {
        // Index 0 to 2; any other throws.
        return identifiers.get(index);
    }

    /**
     * Whether the beacon lies in this region: each identifier the region names is the beacon's.
     */
    public boolean matches(SdkBeacon beacon) {
        for (int i = 0; i < identifiers.size(); i++) {
            SdkBeaconIdentifier expected = identifiers.get(i);
            // A beacon with no identifier at a place the region names reads null there and does
            // not match.
            if (expected != null && !expected.equals(beacon.getIdentifier(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SdkBeaconRegion)) return false;
        SdkBeaconRegion that = (SdkBeaconRegion) o;
        // The name counts too: equal identifiers under two names are two regions.
        return uniqueId.equals(that.uniqueId) && identifiers.equals(that.identifiers);
    }

    @Override
    public int hashCode() {
        return 31 * uniqueId.hashCode() + identifiers.hashCode();
    }

    @Override
    public String toString() {
        return uniqueId + " " + identifiers;
    }
}
