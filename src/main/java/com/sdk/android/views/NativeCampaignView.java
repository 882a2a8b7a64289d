package com.sdk.android.views;

import android.content.Context;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.sdk.android.internal.campaigns.model.NativeCampaign;

/**
 * A native campaign's question with its yes and no buttons.
 */
public class NativeCampaignView extends MessageCampaignView {

    public NativeCampaignView(Context context, NativeCampaign campaign) {
        super(context);
        // The buttons call back into the DialogActivity, so the context must be one.
        DialogActivity activity = (DialogActivity) context;
        addText(campaign.question, 18);
        // The yes button sits above no, because views stack in the order added.
        addButton(campaign.positiveLabel, view -> activity.onPositiveClick(campaign));
        addButton(campaign.negativeLabel, view -> activity.onNegativeClick(campaign));
    }
}
