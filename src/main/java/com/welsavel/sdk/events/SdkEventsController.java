package com.welsavel.sdk.events;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.events.request.EventsRequest;

/**
 * Makes the event search requests of {@link EventsManager}.
 */
public interface SdkEventsController {

    /**
     * A new request for the events not ended before minDate ("yyyy-MM-dd HH:mm:ss").
     */
    EventsRequest getEventsRequest(WelsavelSdk sdk, String minDate);
}
