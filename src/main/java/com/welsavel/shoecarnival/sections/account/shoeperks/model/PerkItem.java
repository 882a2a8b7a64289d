/*
 * Holds one reward, one perks record and a first name as a plain mutable item; each field starts
 * null and changes only through its setter, and no field is checked against the others.
 */
package com.welsavel.shoecarnival.sections.account.shoeperks.model;

import com.welsavel.shoecarnival.sections.account.login.model.Perks;
import com.welsavel.shoecarnival.sections.account.login.model.Reward;

public class PerkItem {
    private Reward reward;
    private Perks perks;
    private String firstName;

    public void setReward(Reward reward) {
        this.reward = reward;
    }

    public void setPerks(Perks perks) {
        this.perks = perks;
    }

    public Reward getReward() {
        return reward;
    }

    public Perks getPerks() {
        return perks;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }
}
