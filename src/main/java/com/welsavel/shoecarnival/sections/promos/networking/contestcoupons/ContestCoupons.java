/*
 * Gson model for a response whose "entries" array becomes a list of ContestEntry objects.
 */
package com.welsavel.shoecarnival.sections.promos.networking.contestcoupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContestCoupons {

    @SerializedName("entries")
    @Expose
    private List<ContestEntry> entries = null;

    public List<ContestEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<ContestEntry> entries) {
        this.entries = entries;
    }

    /**
     * False when the key was absent, which leaves the list null, or when the array was empty.
     */
    public boolean hasCoupons() {
        return entries != null && entries.size() != 0;
    }

}
