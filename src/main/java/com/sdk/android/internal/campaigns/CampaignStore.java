package com.sdk.android.internal.campaigns;

import com.sdk.android.internal.campaigns.model.Campaign;

import java.util.HashMap;
import java.util.Map;

/**
 * The campaigns the SDK holds, by store id and by campaign id.
 */
public class CampaignStore {
    private final Map<Long, Campaign> campaigns = new HashMap<>();
    private long lastId;

    /** Keeps the campaign and returns its store id. */
    public synchronized long save(Campaign campaign) {
        // Pre-increment makes the first store id 1, so 0 is never one.
        campaigns.put(++lastId, campaign);
        return lastId;
    }

    public synchronized Campaign findById(long id) {
        return campaigns.get(id);
    }

    public synchronized Campaign findByCampaignId(String campaignId) {
        // This is a linear scan. With duplicate campaign ids, whichever the map iterates first is
        // returned.
        for (Campaign campaign : campaigns.values()) {
            // Every stored campaign needs a non-null id here.
            if (campaign.id.equals(campaignId)) {
                return campaign;
            }
        }
        return null;
    }
}
