/*
 * Gson model of one contest entry: an int contest id, string ids and timestamps, a nested
 * EntryMessage and three loosely typed fields. Callers read display text through the name,
 * description and barcode helpers. These helpers read the nested message on each call rather than
 * keeping copies, so a later setMessage changes what they return.
 */
package com.welsavel.shoecarnival.sections.promos.networking.contestcoupons;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContestEntry implements Serializable {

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
    private EntryMessage message;
    /**
     * Declared as Object so Gson accepts any JSON type: a string arrives as String, a number as
     * Double and an object as a map. A null or missing value leaves null. The same holds for
     * profile_id and start_date below.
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

    public EntryMessage getMessage() {
        return message;
    }

    public void setMessage(EntryMessage message) {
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
     * These three helpers require a non-null message; an entry parsed without a "message" key
     * throws NullPointerException here.
     */
    public String getName() {
        return message.getName();
    }

    public String getDescription() {
        return message.getMessagePlaintext() ;
    }

    public String getBarCode() {
        return message.getMessageBarcode() ;
    }
}
