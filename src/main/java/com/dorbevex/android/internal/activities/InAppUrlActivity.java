package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;

import e.u.v;

import com.dorbevex.android.callback.CampaignViewListener;
import com.dorbevex.android.internal.base.BaseCampaignActivity;
import com.dorbevex.android.internal.campaign.model.Campaign;
import com.dorbevex.android.internal.campaign.model.HtmlCampaign;
import com.dorbevex.android.internal.service.CampaignLauncher;
import com.dorbevex.android.view.CampaignWebView;

/**
 * Shows an HTML campaign that loads a URL, and reports display and close to the campaign tracker.
 */
public class InAppUrlActivity extends BaseCampaignActivity implements CampaignViewListener {

    public String campaignId = null;
    public HtmlCampaign campaign;
    public boolean launchedExternally;
    public CampaignWebView contentView;

    /**
     * The ID is sent in the intent instead of the campaign itself, so onCreate looks it up in the
     * repository.
     */
    public static Intent createLaunchIntent(Context context, HtmlCampaign campaign) {
        Intent i = new Intent(campaign.getLaunchAction(context));
        i.putExtra("com.dorbevex.internal.CAMPAIGN_ID", campaign.id);
        CampaignLauncher.addLaunchFlags(context, i);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (sdkInitialized) {
            // A saved state takes priority over the launch intent, so a recreated activity reuses
            // whatever onSaveInstanceState stored.
            campaignId = savedInstanceState != null ? savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID") : getIntent().getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
            Parcelable c;
            if (campaignId != null) {
                // Remembers which form the campaign came in, so onSaveInstanceState writes it back
                // the same way.
                campaignLoadedById = true;
                c = campaignRepository.getCampaign(campaignId);
            } else {
                campaignLoadedById = false;
                c = savedInstanceState != null ? savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT") : getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT");
            }
            campaign = (HtmlCampaign) c;
            if (campaign != null) {
                campaignId = campaign.id;
                contentView = new CampaignWebView(this, true, campaign.viewOptions, this);
                setContentView(contentView);
                // Display tracking and the first page load happen only on a fresh start. After
                // recreation, onRestoreInstanceState restores the web view instead.
                if (savedInstanceState == null) {
                    campaignTracker.trackDisplayed(campaignId);
                    contentView.load(campaign.url);
                }
            }
        }
    }

    @Override
    public Campaign.Type getCampaignType() {
        return Campaign.Type.IN_APP_URL;
    }

    @Override
    public String getCampaignId() {
        return campaignId;
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 returning means the user is back from the external screen, so a later
        // destroy counts as a real close again.
        if (requestCode == 100) {
            launchedExternally = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The web view gets the back press first, for example to go back in its history. The
        // activity finishes only if the view does not use it.
        if (!contentView.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // Skipped while launchedExternally is set, so a destroy that follows a state save is not
        // reported as the user closing the campaign.
        if (sdkInitialized && !launchedExternally) {
            campaignTracker.trackClosed(campaignId);
        }
        super.onDestroy();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        contentView.restoreState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any resume clears the flag set by onSaveInstanceState, so a later destroy is tracked as
        // a close.
        v.a(this, false);
        launchedExternally = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (campaignLoadedById) {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        contentView.saveState(outState);
        // Set after saving so that a destroy following the save, such as recreation, does not send
        // trackClosed.
        launchedExternally = true;
        super.onSaveInstanceState(outState);
    }
}
