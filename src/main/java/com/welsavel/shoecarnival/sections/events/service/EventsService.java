/*
 * Lazily created singleton that requests events from the SDK's EventsManager. fetchEvents turns
 * the minimum date into a "yyyy-MM-dd HH:mm:ss" string with sFormat, the same format EventFacade
 * parses. It passes the caller's callback straight through.
 */
package com.welsavel.shoecarnival.sections.events.service;

import android.content.Context;

import com.welsavel.sdk.events.EventsManager;
import com.welsavel.sdk.events.request.Event;
import com.welsavel.sdk.events.request.EventsResponse;
import com.welsavel.sdk.network.model.SdkRequestCallback;
import com.welsavel.shoecarnival.ClientApp;
import com.welsavel.shoecarnival.utils.reactive.ObservableValue;

import java.net.HttpRetryException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class EventsService {

    public static DateFormat sFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static EventsService sInstance;
    private Context context;
    private static final String EVENTS_CACHE = "EventsCache";

    public static EventsService getInstance() {
        // Created on the first call and reused afterwards.
        if (sInstance == null) {
            sInstance = new EventsService();
        }
        return sInstance;
    }

    private EventsService() {
        context = ClientApp.getAppContext();
    }

    /**
     * Removes items through the iterator so the collection can change while it is traversed. An
     * unparsable end date makes isExpired throw IllegalStateException, which stops the loop.
     */
    private void removeExpiredEvents(Collection<Event> events) {
        Iterator<Event> iterator = events.iterator();
        while (iterator.hasNext()) {
            Event event = iterator.next();
            EventFacade facade = new EventFacade(event);
            if (facade.isExpired()) {
                iterator.remove();
            }
        }
    }

    /**
     * Copies the array into a new list in the same order.
     */
    private static List<Event> cast(Event[] events) {
        List<Event> result = new ArrayList<>();
        for (Event event : events) {
            result.add(event);
        }
        return result;
    }


    public void fetchEvents(Date minDate, SdkRequestCallback<EventsResponse> callback) {
        EventsManager.getInstance().findEvents(sFormat.format(minDate), callback);
    }

    private static class EventError extends ObservableValue.Error {
        public EventError(int responseCode, String responseMessage) {
            // The HTTP response code and message are carried inside an HttpRetryException.
            super(new HttpRetryException(responseMessage ,responseCode));
        }

        public EventError(Exception e) {
            super(e);
        }
    }


}
