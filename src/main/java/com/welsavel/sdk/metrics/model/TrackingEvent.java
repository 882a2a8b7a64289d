package com.welsavel.sdk.metrics.model;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One tracking event of the app: its named fields (e.g. "type" = "section"), its breadcrumbs (named
 * trails of entries, e.g. "sectionNames" = ["Menu", "Home"]) and the time it was made.
 */
public class TrackingEvent {

    static final String TIMESTAMP_KEY = "timestamp";
    static final String FIELDS_KEY = "fields";
    static final String BREADCRUMBS_KEY = "breadcrumbs";

    private final Map<String, String> eventFields;
    private final Map<String, List<String>> breadcrumbs;
    private final long timestamp;

    /**
     * Copies the maps and each trail. The builder passes its own live maps and can go on adding
     * after build(), so an event must not share them. Insertion order is kept.
     */
    TrackingEvent(Map<String, String> eventFields, Map<String, List<String>> breadcrumbs, long timestamp) {
        this.eventFields = Collections.unmodifiableMap(new LinkedHashMap<>(eventFields));
        Map<String, List<String>> trails = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> trail : breadcrumbs.entrySet()) {
            // The trails are copied one by one because the builder's lists stay mutable.
            trails.put(trail.getKey(), Collections.unmodifiableList(new ArrayList<>(trail.getValue())));
        }
        this.breadcrumbs = Collections.unmodifiableMap(trails);
        this.timestamp = timestamp;
    }

    public Map<String, String> getEventFields() {
        return eventFields;
    }

    public Map<String, List<String>> getBreadcrumbs() {
        return breadcrumbs;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * The event as the server reads it: {"timestamp": ms, "fields": {...}, "breadcrumbs": {name: [...]}}.
     */
    public JsonObject toJson() {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> field : eventFields.entrySet()) {
            // Gson writes a null value as JSON null, so the key still appears.
            fields.addProperty(field.getKey(), field.getValue());
        }
        JsonObject trails = new JsonObject();
        for (Map.Entry<String, List<String>> trail : breadcrumbs.entrySet()) {
            JsonArray entries = new JsonArray();
            for (String entry : trail.getValue()) {
                // A null entry goes out as null in the trail.
                entries.add(entry);
            }
            trails.add(trail.getKey(), entries);
        }
        JsonObject event = new JsonObject();
        // Milliseconds since the epoch, taken in build().
        event.addProperty(TIMESTAMP_KEY, timestamp);
        event.add(FIELDS_KEY, fields);
        event.add(BREADCRUMBS_KEY, trails);
        return event;
    }

    /**
     * Collects an event's fields and breadcrumbs; a later field of the same name replaces the
     * earlier one, and breadcrumb entries added under one name follow each other in one trail.
     */
    public static class Builder {
        private final Map<String, String> eventFields = new LinkedHashMap<>();
        private final Map<String, List<String>> breadcrumbs = new LinkedHashMap<>();

        public Builder addEventField(String key, String value) {
            eventFields.put(key, value);
            return this;
        }

        public Builder addBreadcrumbEntry(String name, String... entries) {
            // The first call with a name creates the trail even with no entries, so that name goes
            // out as an empty array.
            List<String> trail = breadcrumbs.get(name);
            if (trail == null) {
                trail = new ArrayList<>();
                breadcrumbs.put(name, trail);
            }
            // A null entries array adds nothing but still leaves the trail in place.
            if (entries != null) {
                Collections.addAll(trail, entries);
            }
            return this;
        }

        /** The event, stamped with the current time. */
        public TrackingEvent build() {
            // The builder is not cleared. A second build() gives an event with all earlier fields
            // and trails and a new timestamp.
            return new TrackingEvent(eventFields, breadcrumbs, System.currentTimeMillis());
        }
    }
}
