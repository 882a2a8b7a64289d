package com.welsavel.shoecarnival.sections.account.login.model;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in member's profile, read with Gson from the login answer: e-mail, names, member
 * number (a numeric string) and perks.
 */
public class Profile {

    /**
     * Each field is null when its key is missing from the answer.
     */
    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("member_number")
    private String memberNumber;

    /**
     * Null when the answer carries no perks.
     */
    @SerializedName("perks")
    private Perks perks;

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMemberNumber() {
        return memberNumber;
    }

    public Perks getPerks() {
        return perks;
    }
}
