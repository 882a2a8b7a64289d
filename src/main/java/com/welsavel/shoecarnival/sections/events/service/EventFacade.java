/*
 * Wraps an SDK Event and chooses which of its store instances supplies the address and dates. It
 * takes the instance at the user's favorite store if there is one, otherwise the one with the
 * smallest distance. Start and end times are parsed from that instance's strings with
 * EventsService.sFormat. The date getters, expiry check, display string and comparator all depend
 * on that choice and on the favorite store at call time.
 */
package com.welsavel.shoecarnival.sections.events.service;

import com.welsavel.sdk.events.request.Event;
import com.welsavel.sdk.events.request.EventInstance;
import com.welsavel.sdk.stores.request.Store;
import com.welsavel.shoecarnival.sections.account.AccountService;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class EventFacade {

    private Event event;
    /**
     * Shared with EventsService, so parsing here expects the "yyyy-MM-dd HH:mm:ss" pattern used
     * there.
     */
    private static DateFormat sInputDateFormat = EventsService.sFormat ;
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("hh:mm aaa EEE, MMM d, yyyy ");
    public static Comparator<EventFacade> dateComparator() {
        return new Comparator<EventFacade>() {
            @Override
            public int compare(EventFacade lhs, EventFacade rhs) {
                // If either start date fails to parse, the pair compares as equal (0).
                int result = 0;
                try {
                    result = lhs.getStartDate().compareTo(rhs.getStartDate());
                } catch (ParseException e) {
                }
                return result;
            }
        };
    }

    public EventFacade(Event event) {
        this.event = event;
    }

    public String getName() {
        return event.getName();
    }

    public String getDescription() {
        return event.getShortDescription();
    }

    public String getAddress() {
        return getValidInstance().getAddress();
    }

    public Date getStartDate() throws ParseException {
        return sInputDateFormat.parse(getValidInstance().getStartTime());
    }


    public String getDateString() {
        return getDateString(DATE_FORMAT);
    }

    public String getDateString(SimpleDateFormat dateFormat) {
        StringBuilder builder = new StringBuilder();
        // Any failure, such as an unparsable time or no usable instance, returns "-" instead of a
        // partial string.
        String result = "-";
        try {
            builder.append("Starts: ").append(dateFormat.format(getStartDate())).append("\n");
            builder.append("Ends: ").append(dateFormat.format(getEndDate()));
            result = builder.toString();
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * @return true if end date is before now
     */
    public boolean isExpired() {
        try {
            return getEndDate().before(new Date());
        } catch (ParseException e) {
            // Unchecked, so callers need not handle ParseException. EventCollectionModuleApi
            // catches it to skip the event.
            throw new IllegalStateException("invalid state of event");
        }
    }

    public Event raw() {
        return event;
    }

    public String getLongDescription() {
        return event.getLongDescription();
    }

    public String getShortDescription() {
        return event.getShortDescription();
    }

    public Date getEndDate() throws ParseException {
        return sInputDateFormat.parse(getValidInstance().getStopTime());
    }

    /**
     * Resolved again on every call. It yields null when the event has no instances, and the
     * getters that use it then throw NullPointerException.
     */
    public EventInstance getValidInstance() {
        EventInstance eventInstance = findFavoriteEventInstance();

        if(eventInstance == null) {
            eventInstance = findNearestEventInstance();
        }
        return eventInstance;
    }

    private EventInstance findNearestEventInstance() {
        EventInstance eventInstance = null;
        long bestDistance = Long.MAX_VALUE;
        for(EventInstance aEvent : event.getEventInstances()) {
            // The strict less-than keeps the first of equal distances. For example, distances 12,
            // 5, 5 select the second instance.
            if(aEvent.getDistance() < bestDistance) {
                eventInstance = aEvent;
                bestDistance = aEvent.getDistance();
            }
        }

        return eventInstance;
    }

    private EventInstance findFavoriteEventInstance() {
        Store favStore = AccountService.getInstance().getFavoriteStore();
        if(favStore !=null ){
            EventInstance eventInstance = null;
            for(EventInstance aEvent : event.getEventInstances()) {
                // Picks the first instance whose store id matches, comparing against the
                // favorite's id unboxed with intValue.
                if(aEvent.getStoreId() == favStore.getId().intValue()) {
                    eventInstance = aEvent;
                    break;
                }
            }

            return eventInstance;
        }

        return null;
    }
    public String getImageUrl() {
        return event.getImageUrl();
    }

    public boolean isGlobal() {
        // True both when there is no favorite store and when the event has no instance at that
        // store.
        return findFavoriteEventInstance() == null;
    }

    public Long getEndDateLong() {
        try {
            return getEndDate().getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("Invalid format of end_date");
        }
    }
}
