package com.welsavel.sdk.beacons.requests;

import com.google.gson.annotations.SerializedName;

/**
 * The campaign a store's beacon carries (answer of "beacon_campaign"): its message and the
 * action it leads to, as a script type and value.
 */
public class Campaign {
    /**
     * Filled by Gson; a missing field stays null, or 0 for the id.
     */
    @SerializedName("id")
    private long id;

    @SerializedName("title")
    private String title;

    @SerializedName("message")
    private String message;

    @SerializedName("script_type")
    private String scriptType;

    @SerializedName("script_value")
    private String scriptValue;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getScriptType() {
        return scriptType;
    }

    public String getScriptValue() {
        return scriptValue;
    }

    @Override
    public String toString() {
        // E.g. 12 with script type "url" and value "x" gives "12 url:x".
        return id + " " + scriptType + ":" + scriptValue;
    }
}
