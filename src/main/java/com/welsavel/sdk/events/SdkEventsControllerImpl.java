package com.welsavel.sdk.events;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.events.request.EventsRequest;

/**
 * The default {@link SdkEventsController}: a new {@link EventsRequest} for each search.
 */
public class SdkEventsControllerImpl implements SdkEventsController {

    @Override
    public EventsRequest getEventsRequest(WelsavelSdk sdk, String minDate) {
        // A fresh request on each call, so a store id or coordinates set on one search never carry
        // over to the next.
        return new EventsRequest(sdk, minDate);
    }
}
