/*
 * Shared constants for the events section: the key for passing an event, the request kinds, and
 * the display date format.
 */
package com.welsavel.shoecarnival.sections.events;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface EventModuleApi {

    enum Parameter {
        EVENT
    }

    enum Request {
        FETCH_PROMOS,
        GOTO_EVENT_DETAILS,
    }

    DateFormat outputDateFormat = new SimpleDateFormat("MMM dd, yyyy");
}
