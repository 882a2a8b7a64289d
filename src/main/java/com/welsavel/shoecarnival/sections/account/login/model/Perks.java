package com.welsavel.shoecarnival.sections.account.login.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A member's perks as the profile carries them: the points earned, the points still needed for
 * the next reward, and the reward certificates held.
 */
public class Perks implements Serializable {

    /**
     * Plain ints: Gson leaves them 0 when a key is missing, so a missing value reads the same as
     * zero.
     */
    @SerializedName("points")
    private int points;

    @SerializedName("points_to_next_reward")
    private int pointsToNextReward;

    /**
     * Set for a missing key. An explicit JSON null replaces it with null, which the getter covers.
     */
    @SerializedName("rewards")
    private List<Reward> rewards = new ArrayList<>();

    public int getPoints() {
        return points;
    }

    public int getPointsToNextReward() {
        return pointsToNextReward;
    }

    /**
     * Never null: a profile without rewards gives an empty list.
     */
    public List<Reward> getRewards() {
        // The fallback list is new on every call, so anything added to it is lost.
        return rewards != null ? rewards : new ArrayList<Reward>();
    }
}
