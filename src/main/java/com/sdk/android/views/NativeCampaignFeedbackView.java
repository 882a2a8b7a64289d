package com.sdk.android.views;

import android.content.Context;

import com.dorbevex.android.internal.activities.DialogActivity;
import com.sdk.android.internal.campaigns.model.NativeCampaign;

/**
 * The answer to a native campaign's question: after a yes, OK opens the store page; after a no,
 * OK closes.
 */
public class NativeCampaignFeedbackView extends MessageCampaignView {

    public NativeCampaignFeedbackView(Context context, NativeCampaign campaign, DialogActivity.DialogViewState state) {
        super(context);
        // Like the other campaign views, this requires the context to be the DialogActivity.
        DialogActivity activity = (DialogActivity) context;
        // Any state other than POSITIVE, null included, shows the negative feedback and closes on
        // OK.
        boolean positive = state == DialogActivity.DialogViewState.POSITIVE;
        addText(positive ? campaign.positiveFeedback : campaign.negativeFeedback, 18);
        addButton(context.getString(android.R.string.ok), view -> {
            if (positive) {
                activity.openStorePage(campaign);
            } else {
                activity.finish();
            }
        });
    }
}
