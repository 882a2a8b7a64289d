package com.welsavel.sdk.beacons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welsavel.sdk.GpConfigService;
import com.welsavel.sdk.SdkFeature;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.beacons.model.SdkBeacon;
import com.welsavel.sdk.beacons.model.SdkBeaconIdentifier;
import com.welsavel.sdk.beacons.model.SdkBeaconRegion;
import com.welsavel.sdk.beacons.requests.BeaconDevice;
import com.welsavel.sdk.beacons.ui.OptInActivity;
import com.welsavel.sdk.network.BaseCallback;
import com.welsavel.sdk.network.GpNetworkResponse;
import com.welsavel.sdk.network.GpRequest;
import com.welsavel.sdk.utility.GsonParserUtils;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import devices.beacons.BeaconRadio;

/**
 * The in-store beacons feature. The user's opt-in is kept on the device; while the app asks for
 * monitoring ({@link #startMonitoring}), the feature is enabled and the user opted in, the beacon
 * radio ranges. Each ranging result goes to the app's {@link SdkBeaconsEventReceiver} as the
 * beacons of a region; each beacon the commerce server knows as a store beacon ("beacon_devices"
 * of the region) is then asked its campaign ("beacon_campaign"), which goes to the receiver with
 * the beacon device. A beacon's campaign is asked again only after the tracking rate, the
 * region's beacon devices after the refresh rate.
 */
public class SdkBeacons extends SdkFeature<Void> {
    private static final String TAG = "SdkBeacons";

    /** The broadcast of a beacon event, sent to the app's own package. */
    public static final String ACTION_BEACON_EVENT = "com.welsavel.sdk.beacons.action.BEACON_EVENT";
    public static final String EXTRA_EVENT_TYPE = "com.welsavel.sdk.beacons.extra.EVENT_TYPE";
    /** Event type: the beacons in range of a region (extras {@link #EXTRA_BEACONS}, {@link #EXTRA_REGION}). */
    public static final String EVENT_BEACONS_IN_REGION = "beacons_in_region";
    /** Event type: a store beacon and its campaign (extras {@link #EXTRA_BEACON_DEVICE}, {@link #EXTRA_CAMPAIGN}). */
    public static final String EVENT_BEACON_CAMPAIGN = "beacon_campaign";
    public static final String EXTRA_BEACONS = "com.welsavel.sdk.beacons.extra.BEACONS";
    public static final String EXTRA_REGION = "com.welsavel.sdk.beacons.extra.REGION";
    public static final String EXTRA_BEACON_DEVICE = "com.welsavel.sdk.beacons.extra.BEACON_DEVICE";
    public static final String EXTRA_CAMPAIGN = "com.welsavel.sdk.beacons.extra.CAMPAIGN";

    static final String REQUEST_BEACON_DEVICES = "beacon_devices";
    static final String REQUEST_BEACON_CAMPAIGN = "beacon_campaign";

    /** This feature's part of the config document: "enabled", "optInMessage", "learnMoreUrl". */
    private static final String CONFIG_KEY = "Beacons";
    private static final String PREF_OPTED_IN = "optedIn";
    private static final String ALL_BEACONS_REGION = "gps_sdk_beacons__all";

    private static final Gson GSON = new Gson();

    private final SdkBeaconsConfig config;
    /**
     * The region names no identifiers, so it matches every beacon; only its unique id goes to the
     * server as "region".
     */
    private final SdkBeaconRegion region = new SdkBeaconRegion(ALL_BEACONS_REGION, null, null, null);
    private SharedPreferences prefs;

    /**
     * On until a config document's "Beacons" part says otherwise.
     */
    private volatile boolean featureEnabled = true;
    private volatile String optInMessage;
    private volatile String learnMoreUrl;

    // The state below is kept on the main thread.
    private boolean monitoringRequested;
    private boolean ranging;
    private List<BeaconDevice> regionDevices;
    private long regionDevicesTime;
    private boolean regionDevicesRequested;
    /**
     * Only the latest batch of sighted beacons waits for the region's devices; a newer batch
     * replaces it.
     */
    private List<SdkBeacon> beaconsAwaitingDevices;
    /**
     * Key "uuid:major:minor" to the elapsedRealtime millis of the last campaign request for that
     * beacon.
     */
    private final Map<String, Long> campaignAskedAt = new HashMap<>();

    private final BeaconRadio.RangingListener rangingListener = new BeaconRadio.RangingListener() {
        @Override
        public void onBeaconsInRange(final List<BeaconRadio.Sighting> sightings) {
            // The ranging state is kept on the main thread, so each result is handed there before
            // it is read.
            UiThreadUtil.post(new Runnable() {
                @Override
                public void run() {
                    onSightings(sightings);
                }
            });
        }
    };

    public SdkBeacons() {
        this(new SdkBeaconsConfig());
    }

    public SdkBeacons(SdkBeaconsConfig config) {
        this.config = config != null ? config : new SdkBeaconsConfig();
    }

    /**
     * Just use {@link WelsavelSdk#getSdkFeature}.
     */
    public static SdkBeacons getInstance() {
        SdkBeacons beacons = WelsavelSdk.getSdkFeature(SdkBeacons.class);
        if (beacons == null) {
            throw new IllegalStateException("Must start SDK Beacons Feature with WelsavelSdk.with() first.");
        }
        return beacons;
    }

    @Override
    protected void onContextSet() {
        // One preferences file per environment, so an opt-in answer given in one environment does
        // not count in another.
        final String name = String.format("gpsSdkBeacons_%s", getSdk().getEnvironment().toString());
        prefs = getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground() {
        return null;
    }

    @Override
    public String getIdentifier() {
        return "com.welsavel.sdk:sdk-android-beacons";
    }

    @Override
    public String getVersion() {
        return WelsavelSdk.VERSION_NAME;
    }

    @Override
    public GpConfigService.Settings getDefaultSettings() {
        return new GpConfigService.Settings(true, CONFIG_KEY, 0);
    }

    /**
     * The "Beacons" part of the config document may turn the feature off and give the opt-in
     * screen's message and learn-more link; without it the feature is on.
     */
    @Override
    public void onGpConfigUpdate(JsonObject configDocument) {
        // Without a "Beacons" part the three values stay as they were; nothing is reset.
        JsonObject part = GsonParserUtils.getAsJsonObject(configDocument, CONFIG_KEY, null);
        if (part == null) {
            return;
        }
        // A missing "enabled" means on.
        featureEnabled = GsonParserUtils.getAsBoolean(part, "enabled", true);
        optInMessage = stringOf(part, "optInMessage");
        learnMoreUrl = stringOf(part, "learnMoreUrl");
        // updateRanging reads and writes the main-thread state, so it runs there.
        UiThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                updateRanging();
            }
        });
    }

    public SdkBeaconsConfig getConfig() {
        return config;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Whether the user said yes to in-store alerts; false until the user answers.
     */
    public boolean isUserOptedIn() {
        return prefs.getBoolean(PREF_OPTED_IN, false);
    }

    /**
     * Whether the user has answered the opt-in (either way).
     */
    public boolean hasUserResponded() {
        return prefs.contains(PREF_OPTED_IN);
    }

    /**
     * Records the user's answer; the radio ranges only while the user is opted in.
     */
    public void updateOptinPreference(boolean optedIn) {
        // commit blocks until the answer is written.
        prefs.edit().putBoolean(PREF_OPTED_IN, optedIn).commit();
        // Run at once when already on the main thread, else posted there.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                updateRanging();
            }
        });
    }

    /**
     * In-store alerts on: the radio ranges while the feature is enabled and the user opted in. A
     * user who never answered is asked first, on the opt-in screen started from this activity.
     */
    public void startMonitoring(Activity activity) {
        // Touches the main-thread state directly, so this must be called on the main thread.
        monitoringRequested = true;
        // Asked only once per answer; with a null activity nobody is asked, and ranging waits
        // since isUserOptedIn stays false.
        if (featureEnabled && !hasUserResponded() && activity != null) {
            showOptIn(activity);
        }
        // Before the user answers this starts nothing; a later yes through updateOptinPreference
        // starts ranging.
        updateRanging();
    }

    /**
     * In-store alerts off: the radio stops ranging and no event reaches the app.
     */
    public void stopMonitoring() {
        monitoringRequested = false;
        updateRanging();
    }

    /**
     * Whether the radio is ranging for this feature now.
     */
    public boolean isMonitoring() {
        return ranging;
    }

    /**
     * Starts the opt-in screen named by the config, with its layout, message and learn-more link.
     */
    public void showOptIn(Activity activity) {
        final Intent intent = new Intent();
        intent.setClassName(activity, config.getBeaconOptInActivityClass());
        intent.putExtra(OptInActivity.EXTRA_UI_CONFIG, config.getOptInUiConfig());
        // The bundled message is used when the config gives none or an empty one.
        intent.putExtra(OptInActivity.BEACON_OPTIN_MESSAGE, !TextUtils.isEmpty(optInMessage)
                ? optInMessage : activity.getString(R.string.gps_sdk_beacons__optin_message));
        intent.putExtra(OptInActivity.EXTRA_LEARN_MORE_URL, learnMoreUrl);
        activity.startActivity(intent);
    }

    private void updateRanging() {
        final boolean shouldRange = monitoringRequested && featureEnabled && isUserOptedIn();
        // Acts only on a change, so repeated calls never start or stop the radio twice.
        if (shouldRange && !ranging) {
            ranging = true;
            BeaconRadio.startRanging(rangingListener);
            WelsavelSdk.getLogger().d(TAG, "Ranging " + region);
        } else if (!shouldRange && ranging) {
            ranging = false;
            BeaconRadio.stopRanging(rangingListener);
            // A device answer that comes after the stop then asks no campaigns.
            beaconsAwaitingDevices = null;
            WelsavelSdk.getLogger().d(TAG, "Stopped ranging " + region);
        }
    }

    void onSightings(List<BeaconRadio.Sighting> sightings) {
        // Results posted before a stop can still arrive; they are dropped.
        if (!ranging) {
            return;
        }
        if (WelsavelSdk.getSdkFeature(SdkBeacons.class) != this) {
            // The SDK was started again with another beacons feature: this one is done.
            ranging = false;
            BeaconRadio.stopRanging(rangingListener);
            return;
        }
        final List<SdkBeacon> beacons = new ArrayList<>();
        for (BeaconRadio.Sighting sighting : sightings) {
            final SdkBeacon beacon;
            // A major or minor outside 0 to 65535, or a UUID that does not parse, throws
            // IllegalArgumentException; that sighting is skipped.
            try {
                beacon = new SdkBeacon(sighting.uuid, sighting.major, sighting.minor, sighting.rssi);
            } catch (IllegalArgumentException e) {
                WelsavelSdk.getLogger().w(TAG, "Not a beacon: " + sighting);
                continue;
            }
            if (region.matches(beacon)) {
                beacons.add(beacon);
            }
        }
        // With no beacon left, nothing is broadcast and no devices are fetched.
        if (beacons.isEmpty()) {
            return;
        }
        final Intent event = newEvent(EVENT_BEACONS_IN_REGION);
        event.putExtra(EXTRA_BEACONS, GSON.toJson(beacons));
        event.putExtra(EXTRA_REGION, GSON.toJson(region));
        getContext().sendBroadcast(event);

        // E.g. a refresh rate of 30 minutes gives 1,800,000 ms; the long factor keeps the product
        // in long.
        final long refreshMillis = config.getBeaconRefreshRateInMinutes() * 60000L;
        // Devices never fetched or older than the refresh rate are fetched again; a refresh rate
        // of 0 fetches on every batch.
        if (regionDevices != null && SystemClock.elapsedRealtime() - regionDevicesTime < refreshMillis) {
            askCampaigns(beacons);
        } else {
            beaconsAwaitingDevices = beacons;
            requestRegionDevices();
        }
    }

    /**
     * Asks the server for the store beacons of the ranged region; the beacons sighted meanwhile
     * wait for the answer.
     */
    private void requestRegionDevices() {
        // One request at a time; batches sighted meanwhile only replace the waiting one.
        if (regionDevicesRequested) {
            return;
        }
        regionDevicesRequested = true;
        final GpRequest<List<BeaconDevice>> request = new GpRequest<>(getSdk(), REQUEST_BEACON_DEVICES,
                new BaseCallback<List<BeaconDevice>>() {
                    @Override
                    public List<BeaconDevice> processAndSerializeResponse(GpNetworkResponse response) {
                        super.processAndSerializeResponse(response);
                        final List<BeaconDevice> devices = new ArrayList<>();
                        // A missing "beacons" array gives an empty list, cached like any other, so
                        // no campaign is asked until the next refresh.
                        final JsonArray list = GsonParserUtils.getAsJsonArray(jsonResp, "beacons");
                        if (list != null) {
                            for (JsonElement device : list) {
                                devices.add(GSON.fromJson(device, BeaconDevice.class));
                            }
                        }
                        return devices;
                    }

                    @Override
                    public void onComplete(List<BeaconDevice> devices) {
                        // Cleared on both outcomes so a later batch can fetch again.
                        regionDevicesRequested = false;
                        regionDevices = devices;
                        regionDevicesTime = SystemClock.elapsedRealtime();
                        final List<SdkBeacon> waiting = beaconsAwaitingDevices;
                        beaconsAwaitingDevices = null;
                        // A stop while the request was out leaves no batch, or ranging false;
                        // nothing is asked then.
                        if (waiting != null && ranging) {
                            askCampaigns(waiting);
                        }
                    }

                    @Override
                    public void onError(int code, String message, Exception e) {
                        regionDevicesRequested = false;
                        // The old devices and their time stay, so the next batch past the refresh
                        // rate retries.
                        beaconsAwaitingDevices = null;
                        WelsavelSdk.getLogger().w(TAG, "No beacon devices: " + code + " " + message);
                    }
                });
        addRegion(request);
        request.make();
    }

    private void addRegion(GpRequest<?> request) {
        request.addElement("region", region.getUniqueId());
        final String[] names = {"uuid", "major", "minor"};
        for (int i = 0; i < names.length; i++) {
            final SdkBeaconIdentifier identifier = region.getIdentifier(i);
            if (identifier != null) {
                // The UUID goes as its string form, a major or minor as a number; with this region
                // none is sent.
                request.addElement(names[i], i == 0 ? identifier.toUuidString() : (Object) identifier.toInt());
            }
        }
    }

    /**
     * Asks the campaign of each sighted beacon the server knows as a store beacon, unless it was
     * asked within the tracking rate.
     */
    private void askCampaigns(List<SdkBeacon> beacons) {
        // E.g. a tracking rate of 60 seconds gives 60,000 ms; 0 asks on every batch.
        final long trackingMillis = config.getBeaconTrackingRateInSeconds() * 1000L;
        final long now = SystemClock.elapsedRealtime();
        for (SdkBeacon beacon : beacons) {
            final BeaconDevice device = findDevice(beacon);
            if (device == null) {
                continue;
            }
            // E.g. "f7826da6-4fa2-4e98-8024-bc5b71e0893e:1:2".
            final String key = beacon.getUuid() + ":" + beacon.getMajor() + ":" + beacon.getMinor();
            final Long askedAt = campaignAskedAt.get(key);
            if (askedAt != null && now - askedAt < trackingMillis) {
                continue;
            }
            // Stamped before the request, so a failed request is not repeated until the tracking
            // rate passes.
            campaignAskedAt.put(key, now);
            requestCampaign(beacon, device);
        }
    }

    private BeaconDevice findDevice(SdkBeacon beacon) {
        if (regionDevices != null) {
            for (BeaconDevice device : regionDevices) {
                // The beacon's int major and minor are widened to compare with the server's longs.
                if (device.isBeacon(beacon.getUuid(), beacon.getMajor(), beacon.getMinor())) {
                    return device;
                }
            }
        }
        return null;
    }

    private void requestCampaign(final SdkBeacon beacon, final BeaconDevice knownDevice) {
        final GpRequest<JsonObject> request = new GpRequest<>(getSdk(), REQUEST_BEACON_CAMPAIGN,
                new BaseCallback<JsonObject>() {
                    @Override
                    public JsonObject processAndSerializeResponse(GpNetworkResponse response) {
                        super.processAndSerializeResponse(response);
                        return jsonResp;
                    }

                    @Override
                    public void onComplete(JsonObject answer) {
                        // A campaign that arrives after ranging stopped reaches no app.
                        if (!ranging) {
                            return;
                        }
                        final JsonObject device = GsonParserUtils.getAsJsonObject(answer, "beacon", null);
                        final JsonObject campaign = GsonParserUtils.getAsJsonObject(answer, "campaign", null);
                        final Intent event = newEvent(EVENT_BEACON_CAMPAIGN);
                        // The server's "beacon" object wins; without it the cached device is sent.
                        event.putExtra(EXTRA_BEACON_DEVICE, device != null ? device.toString() : GSON.toJson(knownDevice));
                        // No "campaign" object leaves the extra null, which the event service
                        // reads as a null campaign.
                        event.putExtra(EXTRA_CAMPAIGN, campaign != null ? campaign.toString() : null);
                        getContext().sendBroadcast(event);
                    }

                    @Override
                    public void onError(int code, String message, Exception e) {
                        WelsavelSdk.getLogger().w(TAG, "No campaign for " + beacon + ": " + code + " " + message);
                    }
                });
        request.addElement("uuid", beacon.getUuid());
        request.addElement("major", beacon.getMajor());
        request.addElement("minor", beacon.getMinor());
        // The store id comes from the cached device list, not from the sighting.
        request.addElement("store_id", knownDevice.getStoreID());
        request.make();
    }

    private Intent newEvent(String eventType) {
        final Intent event = new Intent(ACTION_BEACON_EVENT);
        // Delivered only to receivers in the app's own package.
        event.setPackage(getContext().getPackageName());
        event.putExtra(EXTRA_EVENT_TYPE, eventType);
        return event;
    }

    private static String stringOf(JsonObject object, String key) {
        final JsonElement element = GsonParserUtils.getAsJsonElement(object, key);
        // An object, array or JSON null gives null; a number or boolean gives its string form.
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static void runOnMain(Runnable runnable) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            runnable.run();
        } else {
            UiThreadUtil.post(runnable);
        }
    }
}
