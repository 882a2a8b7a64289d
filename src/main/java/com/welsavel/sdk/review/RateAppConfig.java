package com.welsavel.sdk.review;

import com.google.gson.annotations.SerializedName;

/**
 * The "RateApp" part of the SDK's config document, as Gson reads it: whether the review prompt is
 * on, when it shows (days since install, a count of incremental events, or one of the triggering
 * events), the texts of its dialogs, and the categories of the feedback form.
 */
public class RateAppConfig {

    /**
     * A long, so promptInterval * MILLIS_PER_DAY is computed in long arithmetic.
     */
    private static final long MILLIS_PER_DAY = 24L * 60L * 60L * 1000L;

    /**
     * When the key is absent from the document, Gson leaves this false.
     */
    @SerializedName("enabled")
    private boolean enabled;

    /**
     * Days from the install date after which any event shows the prompt.
     */
    @SerializedName("prompt_interval")
    private long promptInterval;

    /**
     * How many incremental events show the prompt.
     */
    @SerializedName("incremental_events_interval")
    private long incrementalEventsInterval;

    @SerializedName("incremental_events")
    private String[] incremental_events;

    @SerializedName("triggering_events")
    private String[] triggering_events;

    @SerializedName("enjoying_app_title")
    private String enjoying_app_title;

    @SerializedName("enjoying_app_message")
    private String enjoying_app_message;

    @SerializedName("rateapp_title")
    private String rateapp_title;

    @SerializedName("rateapp_message")
    private String rateapp_message;

    @SerializedName("leave_feedback_title")
    private String leave_feedback_title;

    @SerializedName("leave_feedback_message")
    private String leave_feedback_message;

    @SerializedName("feedback_categories")
    private String[] feedback_categories;

    @SerializedName("email_required")
    private boolean email_required;

    public boolean isEnabled() {
        return enabled;
    }

    public long getPromptIntervalInMillis() {
        // Days to milliseconds; e.g. 7 gives 604,800,000. A missing prompt_interval reads as 0.
        return promptInterval * MILLIS_PER_DAY;
    }

    /**
     * 0 when the document leaves the key out.
     */
    public long getIncrementalEventsInterval() {
        return incrementalEventsInterval;
    }

    /**
     * Never null: a document without the list gives an empty one.
     */
    public String[] getIncremental_events() {
        // A new empty array on each call, so callers never share one.
        return incremental_events != null ? incremental_events : new String[0];
    }

    public String[] getTriggering_events() {
        return triggering_events != null ? triggering_events : new String[0];
    }

    /**
     * The texts stay null when absent; only the arrays get defaults.
     */
    public String getEnjoying_app_title() {
        return enjoying_app_title;
    }

    public String getEnjoying_app_message() {
        return enjoying_app_message;
    }

    public String getRateapp_title() {
        return rateapp_title;
    }

    public String getRateapp_message() {
        return rateapp_message;
    }

    public String getLeave_feedback_title() {
        return leave_feedback_title;
    }

    public String getLeave_feedback_message() {
        return leave_feedback_message;
    }

    public String[] getFeedback_categories() {
        return feedback_categories != null ? feedback_categories : new String[0];
    }

    public boolean emailRequired() {
        return email_required;
    }
}
