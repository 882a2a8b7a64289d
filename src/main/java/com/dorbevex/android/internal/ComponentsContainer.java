package com.dorbevex.android.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorbevex.android.internal.events.PendingEventsManager;
import com.dorbevex.android.internal.push.PushManager;
import com.dorbevex.android.internal.service.CampaignLauncher;
import com.dorbevex.android.internal.service.EventUploader;
import com.dorbevex.android.internal.session.SessionManager;
import com.sdk.android.internal.campaigns.CampaignStore;
import com.sdk.android.internal.campaigns.CampaignTracker;
import com.sdk.android.internal.network.DeviceApi;

import java.util.UUID;

/**
 * The SDK's components, built once by SdkState.start and handed to each Injectable.
 */
public class ComponentsContainer {
    public final Context context;
    /**
     * The device API and the campaign launcher get this same object, so both read one set of
     * settings.
     */
    public final Configuration configuration = new Configuration();
    public final String deviceId;
    public final DeviceApi deviceApi;
    public final PendingEventsManager pendingEventsManager;
    public final EventUploader eventUploader;
    public final SessionManager sessionManager;
    public final CampaignStore campaignStore = new CampaignStore();
    public final CampaignTracker campaignTracker;
    public final CampaignLauncher campaignLauncher;
    public final PushManager pushManager;

    public ComponentsContainer(Context context) {
        this.context = context;
        SharedPreferences prefs = context.getSharedPreferences("com.dorbevex.sdk", Context.MODE_PRIVATE);
        // The device id is made once and kept, so the server sees the same device on every start.
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply returns at once and writes in the background; reads in this process see the id
            // straight away.
            prefs.edit().putString("device_id", id).apply();
        }
        deviceId = id;
        // Needs deviceId, so it is built after the id is settled.
        deviceApi = new DeviceApi(configuration, deviceId);
        pendingEventsManager = new PendingEventsManager(context);
        // Restored before the uploader, session manager and tracker are built, so they start with
        // the events kept on disk.
        pendingEventsManager.restore();
        eventUploader = new EventUploader(deviceApi, pendingEventsManager);
        sessionManager = new SessionManager(context, pendingEventsManager);
        campaignTracker = new CampaignTracker(pendingEventsManager);
        campaignLauncher = new CampaignLauncher(context, configuration, campaignStore);
        // Built last: it takes the session manager and campaign launcher made above.
        pushManager = new PushManager(context, sessionManager, campaignLauncher);
    }
}
