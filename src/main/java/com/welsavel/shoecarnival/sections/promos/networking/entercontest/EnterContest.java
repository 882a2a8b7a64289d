/*
 * Gson model of a single contest entry object, with the same keys and field types as ContestEntry
 * but with its message typed as EnterContestMessage. Display text comes through getTitle,
 * getDescription and getBarCode, which read the nested message each time they are called.
 */
package com.welsavel.shoecarnival.sections.promos.networking.entercontest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnterContest implements Serializable {

    /**
     * An int, so a missing contest_id key leaves 0 rather than null.
     */
    @SerializedName("contest_id")
    @Expose
    private int contestId;
    @SerializedName("outcome_id")
    @Expose
    private String outcomeId;
    @SerializedName("date_created")
    @Expose
    private String dateCreated;
    @SerializedName("message")
    @Expose
    private EnterContestMessage message;
    /**
     * Object-typed as in ContestEntry: Gson stores a JSON string as String, a number as Double and
     * an object as a map, and leaves null for a null or missing value. The profile_id and
     * start_date fields behave the same way.
     */
    @SerializedName("stop_date")
    @Expose
    private Object stopDate;
    @SerializedName("profile_id")
    @Expose
    private Object profileId;
    @SerializedName("start_date")
    @Expose
    private Object startDate;
    @SerializedName("device_id")
    @Expose
    private String deviceId;

    public Object getStopDate() {
        return stopDate;
    }

    public void setStopDate(Object stopDate) {
        this.stopDate = stopDate;
    }

    public Object getProfileId() {
        return profileId;
    }

    public void setProfileId(Object profileId) {
        this.profileId = profileId;
    }

    public int getContestId() {
        return contestId;
    }

    public void setContestId(int contestId) {
        this.contestId = contestId;
    }

    public String getOutcomeId() {
        return outcomeId;
    }

    public void setOutcomeId(String outcomeId) {
        this.outcomeId = outcomeId;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public EnterContestMessage getMessage() {
        return message;
    }

    public void setMessage(EnterContestMessage message) {
        this.message = message;
    }

    public Object getStartDate() {
        return startDate;
    }

    public void setStartDate(Object startDate) {
        this.startDate = startDate;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns the message name; this helper and the next two throw NullPointerException when the
     * JSON had no "message" object.
     */
    public String getTitle() {
        return message.getName();
    }

    public String getDescription() {
        return message.getMessagePlaintext() ;
    }

    public String getBarCode() {
        return message.getMessageBarcode() ;
    }
}
