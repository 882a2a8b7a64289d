package com.sdk.android.internal.base;

import android.app.Activity;
import android.os.Bundle;

import com.dorbevex.android.internal.ComponentsContainer;
import com.dorbevex.android.internal.service.CampaignLauncher;
import com.inject.core.Injectable;
import com.sdk.android.internal.campaigns.CampaignStore;
import com.sdk.android.internal.campaigns.CampaignTracker;
import com.sdk.android.internal.campaigns.model.Campaign;

import support.util.SdkAccess;

/**
 * Base of the campaign screens: takes the store and tracker from the SDK (sdkReady tells if it
 * is started) and marks a campaign as displaying while the screen lives.
 */
public class BaseCampaignActivity extends Activity implements Injectable {
    public boolean sdkReady;
    public boolean loadedFromDatabase;
    public CampaignStore campaignStore;
    public CampaignTracker campaignTracker;
    public CampaignLauncher campaignLauncher;

    @Override
    public void inject(ComponentsContainer container) {
        campaignStore = container.campaignStore;
        campaignTracker = container.campaignTracker;
        campaignLauncher = container.campaignLauncher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this is false the SDK is not started, and the injected fields must not be used.
        sdkReady = SdkAccess.injectInto(this);
        if (sdkReady) {
            // displaying is set only when injection succeeded. onDestroy clears it under the same
            // flag, so set and clear stay paired.
            campaignLauncher.displaying.set(true);
        }
    }

    @Override
    public void onDestroy() {
        if (sdkReady) {
            campaignLauncher.displaying.set(false);
        }
        // The flag is cleared before the base teardown runs.
        super.onDestroy();
    }

    /**
     * The base has no campaign. Campaign screens return their own type and id.
     */
    public Campaign.Type getCampaignType() {
        return null;
    }

    public String getCampaignId() {
        return null;
    }
}
