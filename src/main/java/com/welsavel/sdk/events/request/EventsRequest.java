package com.welsavel.sdk.events.request;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.utility.legacy.LegacyRequestAdapter;

/**
 * Search for events (request type "events") that have not ended before the given date
 * ("min_date"), at one store ("store_id") or near a point ("latitude"/"longitude"); with neither,
 * the server searches near the info packet's location.
 */
public class EventsRequest extends LegacyRequestAdapter<EventsResponse> {
    public static final String MIN_DATE_KEY = "min_date";
    public static final String STORE_ID_KEY = "store_id";
    public static final String LATITUDE_KEY = "latitude";
    public static final String LONGITUDE_KEY = "longitude";

    public EventsRequest(WelsavelSdk sdk, String minDate) {
        super(sdk, "events", EventsResponse.class);
        // minDate is sent as given, and its format is not checked here.
        addElement(MIN_DATE_KEY, minDate);
    }

    public void setStoreId(long storeId) {
        addElement(STORE_ID_KEY, storeId);
    }

    /**
     * Both coordinates are sent only when both are given.
     */
    public void setLatLng(Double latitude, Double longitude) {
        // A single coordinate is dropped without notice. The server then searches as if no point
        // had been given.
        if (latitude != null && longitude != null) {
            addElement(LATITUDE_KEY, latitude);
            addElement(LONGITUDE_KEY, longitude);
        }
    }
}
