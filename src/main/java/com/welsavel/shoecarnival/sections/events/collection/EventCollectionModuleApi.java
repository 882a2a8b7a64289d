/*
 * Loads current events for the events list and hands the result to a recipient. fetchEvents asks
 * EventsService for events starting from one day before now and wraps each in an EventFacade. It
 * drops expired ones and completes with an OK response carrying the remaining list. Each SDK error
 * callback instead completes the same recipient with an ErrorResponse, so every callback the SDK
 * invokes ends in one onOperationComplete call.
 */
package com.welsavel.shoecarnival.sections.events.collection;

import android.content.Context;
import android.util.Log;

import com.welsavel.sdk.events.request.Event;
import com.welsavel.sdk.events.request.EventsResponse;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.shoecarnival.RequestCallback;
import com.welsavel.shoecarnival.base.architecture.CpaApiResponseRecipient;
import com.welsavel.shoecarnival.base.architecture.CpaBaseModuleApi;
import com.welsavel.shoecarnival.base.architecture.ResponseProtocol;
import com.welsavel.shoecarnival.base.architecture.SimpleResponseProtocol;
import com.welsavel.shoecarnival.sections.events.service.EventFacade;
import com.welsavel.shoecarnival.sections.events.service.EventsService;
import com.welsavel.shoecarnival.utils.metrics.Metrics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventCollectionModuleApi extends CpaBaseModuleApi {

    protected static final String TAG = EventCollectionModuleApi.class.getSimpleName();

    public EventCollectionModuleApi(Context context) {
        super(context);
    }

    /**
     * Forwards the section names to the metrics tracker unchanged.
     */
    protected void track(String... sections) {
        Metrics.trackSection(sections);
    }

    /**
     * Logs as "(code): message". For example, code 404 with "Not Found" logs "(404): Not Found".
     */
    protected void logError(ResponseProtocol error) {
        Log.e(EventCollectionModuleApi.class.getCanonicalName(),
                String.format("(%d): %s", error.getCode().getCode(), error.getMessage())
        );
    }

    public void fetchEvents(final CpaApiResponseRecipient recipient) {
        EventsService.getInstance().fetchEvents(getMockedDate(), new SdkRequestCallback<EventsResponse>() {

            @Override
            public void onComplete(EventsResponse eventsResponse) {
                // The SDK's order is kept, and only unexpired events with parsable end dates are
                // added.
                List<EventFacade> eventFacades = new ArrayList<>();
                for (Event event : eventsResponse.getEvents()) {
                    EventFacade eventFacade = new EventFacade(event);
                    // isExpired throws IllegalStateException when an end date cannot be parsed.
                    // Such an event is skipped so that the recipient is still called.
                    try {
                        if (!eventFacade.isExpired()) {
                            eventFacades.add(eventFacade);
                        }
                    } catch (IllegalStateException e) {
                        Log.w(TAG, "Skipping event whose end date cannot be parsed", e);
                    }
                }
                // An empty list still completes with OK rather than with an error.
                ResponseProtocol response = new SimpleResponseProtocol(ResponseProtocol.StatusCode.OK, eventFacades);
                recipient.onOperationComplete(response);
            }

            @Override
            public void onError(int responseCode, String responseMessage) {
                ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                recipient.onOperationComplete(response);
            }

            @Override
            public void onError(int responseCode, String responseMessage, Exception e) {
                ResponseProtocol response = new RequestCallback.ErrorResponse(responseCode, responseMessage);
                recipient.onOperationComplete(response);
            }

            @Override
            public void onFatalError(Exception e) {
                // Fatal failures carry no HTTP code, so UNKNOWN_ERROR's code is used together with
                // the exception's message.
                ResponseProtocol response = new RequestCallback.ErrorResponse(ResponseProtocol.StatusCode.UNKNOWN_ERROR.getCode(), e.getMessage());
                recipient.onOperationComplete(response);
            }
        });
    }


    /**
     * Returns the current time moved back one calendar day, used as the lower bound of the fetch.
     * For example, a call at noon yields noon of the previous day.
     */
    protected Date getMockedDate() {
        Calendar result = Calendar.getInstance();
        result.add(Calendar.DATE, -1);
        return result.getTime();
    }
}
