/*
 * Receives beacon events from the beacon library and only logs them. One handler gets a batch of
 * detected beacons with their region and logs the batch size and each beacon's identifiers in hex.
 * The other gets a single ranged device with its campaign and logs the device's major, minor and
 * store ids and the campaign's script type and value. Null inputs produce a log line instead of
 * details, and nothing is stored or forwarded.
 */
package com.welsavel.shoecarnival.features.beacons;

import android.util.Log;

import com.welsavel.sdk.beacons.SdkBeaconsEventBaseIntentService;
import com.welsavel.sdk.beacons.model.SdkBeacon;
import com.welsavel.sdk.beacons.model.SdkBeaconIdentifier;
import com.welsavel.sdk.beacons.model.SdkBeaconRegion;
import com.welsavel.sdk.beacons.requests.BeaconDevice;
import com.welsavel.sdk.beacons.requests.Campaign;

import java.util.Collection;
import java.util.List;

public class AppBeaconsEventIntentService extends SdkBeaconsEventBaseIntentService {

    /**
     * Constructor
     */
    public AppBeaconsEventIntentService() {
        super();
    }

    @Override
    protected void receiveEvent(Collection<SdkBeacon> beacons, SdkBeaconRegion beaconRegion) {
        // Collection of beacon information and the region from which the beacons were detected
        Log.e("", "srvc.receiveEvent - Collections");
        // Details are logged only when both the beacons and the region are present; otherwise the
        // else branch reports each missing input on its own line, so two nulls give two lines.
        if (beacons != null & beaconRegion != null) {
            // beacons is a collection of SdkBeacon objects
            Log.e("", String.format("Collections - Size: %d", beacons.size()));
            for (SdkBeacon beacon : beacons) {
                if (beacon != null) {
                    List<SdkBeaconIdentifier> ids = beacon.getSdkBeaconIdentifiers();
                    if (ids != null) {
                        // Joins each non-null identifier's hex form with a trailing space, so two
                        // ids give "hexA hexB "; null identifiers are skipped without a
                        // placeholder, and null beacons or id lists log nothing.
                        StringBuilder strIds = new StringBuilder("");
                        for (SdkBeaconIdentifier id : ids) {
                            if (id != null) {
                                strIds.append(id.toHexString());
                                strIds.append(" ");
                            }
                        }
                        Log.e("", String.format("Beacon: %s", strIds.toString()));
                    }
                }
            }
        } else {
            if (beacons == null) {
                Log.e("", "srvc.receiveEvent - Empty Collections");
            }
            if (beaconRegion == null) {
                Log.e("", "srvc.receiveEvent - Empty region");
            }
        }
    }

    @Override
    protected void receiveEvent(BeaconDevice beaconDevice, Campaign campaign) {
        // Beacon ranging data and the details of the included campaign
        Log.e("", "srvc.receiveEvent - BeaconDevice");
        if (beaconDevice != null) {
            // The device and the campaign are checked independently, so either one can be logged
            // without the other.
            Log.e("", String.format("rcv Beacon Maj: %d Minor: %d Store: %d", beaconDevice.getMajorID(), beaconDevice.getMinorID(), beaconDevice.getStoreID()));
        } else {
            Log.e("", "No device");
        }

        if (campaign != null) {
            Log.e("", String.format("Campaign type: %s val: %s", campaign.getScriptType(), campaign.getScriptValue()));
        } else {
            Log.e("", "No Campaign");
        }

    }

}
