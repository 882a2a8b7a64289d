package com.sdk.android.internal.campaigns;

import com.dorbevex.android.internal.events.PendingEventsManager;

/**
 * Records what the user does with a campaign as events for upload.
 */
public class CampaignTracker {
    private final PendingEventsManager pendingEvents;

    public CampaignTracker(PendingEventsManager pendingEvents) {
        this.pendingEvents = pendingEvents;
    }

    public void logDisplayed(String campaignId) {
        // Every event carries the campaign id in the second field. The third is null unless there
        // is a detail.
        pendingEvents.add("campaign_displayed", campaignId, null);
    }

    public void logDismissed(String campaignId) {
        pendingEvents.add("campaign_dismissed", campaignId, null);
    }

    public void logActionClicked(String campaignId, String label) {
        // The third field holds the button label here and the error text in logError.
        pendingEvents.add("campaign_action_clicked", campaignId, label);
    }

    public void logPositiveClick(String campaignId) {
        pendingEvents.add("campaign_positive_click", campaignId, null);
    }

    public void logNegativeClick(String campaignId) {
        pendingEvents.add("campaign_negative_click", campaignId, null);
    }

    public void logStoreRedirect(String campaignId) {
        pendingEvents.add("campaign_store_redirect", campaignId, null);
    }

    public void logError(String campaignId, String error) {
        pendingEvents.add("campaign_error", campaignId, error);
    }
}
