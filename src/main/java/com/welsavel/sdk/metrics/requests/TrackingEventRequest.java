package com.welsavel.sdk.metrics.requests;

import android.content.Context;

import com.google.gson.JsonArray;
import com.welsavel.sdk.metrics.model.TrackingEvent;
import com.welsavel.sdk.network.request.SdkAbsGsonRequest;
import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

/**
 * Sends tracking events to the server (request "tracking_events", the events under "events"); the
 * server answers how many it took.
 */
public class TrackingEventRequest extends SdkAbsGsonRequest<TrackingEventRequest.TrackingEventResponse> {

    public static final String REQUEST_TYPE = "tracking_events";
    static final String EVENTS_KEY = "events";

    private final JsonArray events = new JsonArray();

    public TrackingEventRequest(Context context) {
        super(context, TrackingEventResponse.class);
        // Gson keeps this array itself, so events added after construction are in the body.
        elements.add(EVENTS_KEY, events);
    }

    @Override
    public String getRequestType() {
        return REQUEST_TYPE;
    }

    /** Adds the builder's event, stamped now. */
    public void addEvent(TrackingEvent.Builder builder) {
        addEvent(builder.build());
    }

    public void addEvent(TrackingEvent event) {
        events.add(event.toJson());
    }

    /**
     * The server's answer: whether it took the events, and how many.
     */
    public static class TrackingEventResponse extends SdkAbsGsonResponse {
        /**
         * Filled by Gson from the answer. An absent key leaves false or 0.
         */
        private boolean success;
        private int received;

        public boolean isSuccess() {
            return success;
        }

        public int getReceived() {
            return received;
        }
    }
}
