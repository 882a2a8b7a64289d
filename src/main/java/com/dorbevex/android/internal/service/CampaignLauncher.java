package com.dorbevex.android.internal.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dorbevex.android.internal.Configuration;
import com.dorbevex.android.internal.activities.DialogActivity;
import com.dorbevex.android.internal.activities.InAppTemplateActivity;
import com.dorbevex.android.internal.activities.InAppUrlActivity;
import com.dorbevex.android.internal.campaign.model.HtmlCampaign;
import com.sdk.android.internal.campaigns.CampaignStore;
import com.sdk.android.internal.campaigns.model.Campaign;
import com.sdk.android.internal.campaigns.model.TemplateCampaign;
import com.sdk.android.internal.debug.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Opens a stored campaign in the screen for its type; displaying is set while a campaign screen
 * is open.
 */
public class CampaignLauncher {
    private static final Logger LOG = new Logger(CampaignLauncher.class);
    public final Configuration configuration;
    public final AtomicBoolean displaying = new AtomicBoolean();
    private final Context context;
    private final CampaignStore store;

    public CampaignLauncher(Context context, Configuration configuration, CampaignStore store) {
        this.context = context;
        this.configuration = configuration;
        this.store = store;
    }

    /** Keeps the intent in this app and gives it a task of its own when not started from an activity. */
    public static void addLaunchFlags(Context context, Intent intent) {
        // setPackage keeps the intent resolving only to this app's activities.
        intent.setPackage(context.getPackageName());
        // Outside an activity, startActivity requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public void launchCampaign(String campaignId) {
        // A null id skips the lookup and is logged the same way as an unknown one.
        Campaign campaign = campaignId == null ? null : store.findByCampaignId(campaignId);
        if (campaign == null) {
            LOG.warn("No campaign to launch for id : " + campaignId);
        } else if (campaign instanceof HtmlCampaign) {
            context.startActivity(InAppUrlActivity.createLaunchIntent(context, (HtmlCampaign) campaign));
        } else if (campaign instanceof TemplateCampaign) {
            InAppTemplateActivity.start(context, campaignId);
        } else {
            Intent intent = new Intent(context, DialogActivity.class);
            // The campaign travels as a Parcelable extra, so its type must parcel all it needs.
            intent.putExtra("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
            addLaunchFlags(context, intent);
            context.startActivity(intent);
        }
    }
}
