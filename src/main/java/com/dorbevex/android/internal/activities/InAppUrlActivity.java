/*
 * Shows an HTML campaign's URL in a full-screen TemplateView and reports its display and dismissal
 * to campaignTracker. onCreate gets the campaign in one of two ways: by id from campaignStore, or
 * as a parcelable object from the saved state or intent. onSaveInstanceState stores it back in the
 * same form. launchedExternally links the lifecycle callbacks: the save sets it so the following
 * onDestroy skips logDismissed, and onResume or a result with request code 100 clears it.
 */
package com.dorbevex.android.internal.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;

import com.dorbevex.android.internal.campaign.model.HtmlCampaign;
import com.dorbevex.android.internal.service.CampaignLauncher;
import com.sdk.android.callbacks.TemplateCallbacks;
import com.sdk.android.internal.base.BaseCampaignActivity;
import com.sdk.android.internal.campaigns.model.Campaign;
import com.sdk.android.views.TemplateView;

import support.util.SdkAccess;

public class InAppUrlActivity extends BaseCampaignActivity implements TemplateCallbacks {

    public String campaignId = null;
    public HtmlCampaign campaign;
    /**
     * When true, onDestroy does not log a dismissal.
     */
    public boolean launchedExternally;
    public TemplateView contentView;

    /**
     * Only the campaign id is put in the intent, so onCreate loads the campaign from
     * campaignStore.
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
        // When the SDK is not ready, no campaign or view is set up and contentView stays null.
        if (sdkReady) {
            // Saved state takes precedence over the intent, so a recreated activity reads what
            // onSaveInstanceState wrote.
            campaignId = savedInstanceState != null ? savedInstanceState.getString("com.dorbevex.internal.CAMPAIGN_ID") : getIntent().getStringExtra("com.dorbevex.internal.CAMPAIGN_ID");
            Parcelable c;
            if (campaignId != null) {
                loadedFromDatabase = true;
                c = campaignStore.findByCampaignId(campaignId);
            } else {
                loadedFromDatabase = false;
                c = savedInstanceState != null ? savedInstanceState.getParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT") : getIntent().getParcelableExtra("com.dorbevex.internal.CAMPAIGN_OBJECT");
            }
            campaign = (HtmlCampaign) c;
            if (campaign != null) {
                campaignId = campaign.id;
                contentView = new TemplateView(this, true, campaign.viewOptions, this);
                setContentView(contentView);
                // Display is logged and the URL loaded only on first creation; on recreation the
                // view state comes back through onRestoreInstanceState instead.
                if (savedInstanceState == null) {
                    campaignTracker.logDisplayed(campaignId);
                    contentView.load(campaign.url);
                }
            } else {
                // If no campaign is found for the id or in the extras, the activity closes without
                // showing anything.
                finish();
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
    public void onCloseRequested() {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            launchedExternally = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The view gets the back press first, so in-page navigation can go back; the activity
        // closes only when the view does not handle it.
        if (!contentView.handleBackPress()) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // A save followed by destroy, as in recreation, leaves launchedExternally true, so no
        // dismissal is logged for it.
        if (sdkReady && !launchedExternally) {
            campaignTracker.logDismissed(campaignId);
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
        SdkAccess.setActivityState(this, false);
        launchedExternally = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the campaign in the same form it was loaded in, so the next onCreate takes the
        // same branch.
        if (loadedFromDatabase) {
            outState.putString("com.dorbevex.internal.CAMPAIGN_ID", campaignId);
        } else {
            outState.putParcelable("com.dorbevex.internal.CAMPAIGN_OBJECT", campaign);
        }
        contentView.saveState(outState);
        // Set after saving so that a destroy following the save, such as recreation, does not send
        // logDismissed.
        launchedExternally = true;
        super.onSaveInstanceState(outState);
    }
}
