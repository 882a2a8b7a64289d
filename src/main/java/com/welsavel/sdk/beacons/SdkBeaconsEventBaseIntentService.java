package com.welsavel.sdk.beacons;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.beacons.model.SdkBeacon;
import com.welsavel.sdk.beacons.model.SdkBeaconRegion;
import com.welsavel.sdk.beacons.requests.BeaconDevice;
import com.welsavel.sdk.beacons.requests.Campaign;

import java.util.Collection;
import java.util.List;

/**
 * The app's service for beacon events, started by its {@link SdkBeaconsEventReceiver}: it reads
 * the event and hands it to one of the two receiveEvent methods, the beacons in range of a region
 * or a store beacon with the campaign the server gave for it.
 */
@SuppressWarnings("deprecation")
public abstract class SdkBeaconsEventBaseIntentService extends IntentService {
    private static final String TAG = "SdkBeaconsEventService";
    private static final Gson GSON = new Gson();

    /**
     * The tag also names the service's worker thread.
     */
    public SdkBeaconsEventBaseIntentService() {
        super(TAG);
    }

    /**
     * The beacons now in range and the region they were ranged in.
     */
    protected abstract void receiveEvent(Collection<SdkBeacon> beacons, SdkBeaconRegion beaconRegion);

    /**
     * A store beacon in range and its campaign (null when the beacon carries none).
     */
    protected abstract void receiveEvent(BeaconDevice beaconDevice, Campaign campaign);

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent given to an IntentService can be null.
        if (intent == null) {
            return;
        }
        final String eventType = intent.getStringExtra(SdkBeacons.EXTRA_EVENT_TYPE);
        // A malformed event is logged and dropped so it cannot end the service.
        try {
            if (SdkBeacons.EVENT_BEACONS_IN_REGION.equals(eventType)) {
                // The TypeToken keeps the element type, so the list holds SdkBeacon objects.
                List<SdkBeacon> beacons = GSON.fromJson(intent.getStringExtra(SdkBeacons.EXTRA_BEACONS),
                        new TypeToken<List<SdkBeacon>>() {
                        }.getType());
                SdkBeaconRegion region = GSON.fromJson(intent.getStringExtra(SdkBeacons.EXTRA_REGION), SdkBeaconRegion.class);
                receiveEvent(beacons, region);
            } else if (SdkBeacons.EVENT_BEACON_CAMPAIGN.equals(eventType)) {
                BeaconDevice device = GSON.fromJson(intent.getStringExtra(SdkBeacons.EXTRA_BEACON_DEVICE), BeaconDevice.class);
                // A missing campaign extra parses to a null campaign.
                Campaign campaign = GSON.fromJson(intent.getStringExtra(SdkBeacons.EXTRA_CAMPAIGN), Campaign.class);
                receiveEvent(device, campaign);
            } else {
                WelsavelSdk.getLogger().w(TAG, "Unknown beacon event: " + eventType);
            }
        } catch (RuntimeException e) {
            WelsavelSdk.getLogger().e(TAG, "Could not read the beacon event " + eventType, e);
        }
    }
}
