package com.welsavel.sdk.events.request;

import com.welsavel.sdk.network.response.SdkAbsGsonResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to an {@link EventsRequest}: the events found, under the key "events".
 */
public class EventsResponse extends SdkAbsGsonResponse {
    private List<Event> events = new ArrayList<>();

    /**
     * Never null: an answer without events gives an empty list.
     */
    public List<Event> getEvents() {
        // Gson sets the field to null when the answer holds "events": null, which replaces the
        // initial empty list.
        if (events == null) {
            events = new ArrayList<>();
        }
        return events;
    }
}
