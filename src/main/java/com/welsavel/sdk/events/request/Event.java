/*
 * Models one event with its instances, text fields and a free-form supplemental map, and moves it
 * across Android parcels. writeToParcel and the Parcel constructor must handle the same eight
 * values in the same order. The supplemental map travels as a Gson JSON string rather than as a
 * parcel map. The constructors make sure both collections exist so the add methods can append to
 * them, and equals and hashCode cover the same eight fields.
 */
package com.welsavel.sdk.events.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.LinkedTreeMap;
import com.welsavel.sdk.utility.GsonParserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Event implements Parcelable {
    /**
     * One shared default Gson, used only to turn supplemental_data to and from JSON for parcels.
     */
    private static final Gson LOCAL_GSON;
    public static final Creator<Event> CREATOR = new Creator<Event>() {
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    static {
        LOCAL_GSON = new GsonBuilder().create();
    }

    private long event_id;
    private ArrayList<EventInstance> instances;
    private String keywords;
    private String image_url;
    private String long_descr;
    private String name;
    private String short_descr;
    private Map<String, Object> supplemental_data;

    /**
     * Starts both collections empty rather than null, which the add methods and the full
     * constructor rely on.
     */
    public Event() {
        this.supplemental_data = new LinkedTreeMap<>();
        this.instances = new ArrayList<>();
    }

    public Event(Parcel in) {
        this.name = in.readString();
        this.long_descr = in.readString();
        this.event_id = in.readLong();
        this.short_descr = in.readString();
        this.instances = in.createTypedArrayList(EventInstance.CREATOR);
        this.image_url = in.readString();
        this.keywords = in.readString();
        // Reads in exactly the order writeToParcel writes. The last string is JSON, parsed into
        // the map type given by GsonParserUtils.
        this.supplemental_data = LOCAL_GSON.fromJson(in.readString(), GsonParserUtils.STRING_OBJECT_HASHMAP_TYPE);
    }

    public Event(String name, String long_descr, long event_id, String short_descr, ArrayList<com.welsavel.sdk.events.request.EventInstance> instances, String image_url, String keywords, HashMap<String, Object> supplementalData) {
        // this() must run first so that instances and supplemental_data exist before the add
        // calls. Null or empty arguments leave them empty, and elements are copied in rather than
        // the given list being kept.
        this();
        setName(name);
        setLongDescription(long_descr);
        setEventId(event_id);
        setShortDescription(short_descr);
        addEventInstances(instances);
        setImageUrl(image_url);
        setKeywords(keywords);
        addSupplementalData(supplementalData);
    }

    void setEventId(long event_id) {
        this.event_id = event_id;
    }

    void setName(String name) {
        this.name = name;
    }

    /**
     * Appends, keeping existing entries and any duplicates. Null or empty input does nothing.
     */
    void addEventInstances(ArrayList<com.welsavel.sdk.events.request.EventInstance> eventInstances) {
        if (eventInstances != null && !eventInstances.isEmpty()) {
            this.instances.addAll(eventInstances);
        }
    }

    /**
     * Keys already present are overwritten by the incoming values. Null or empty input does
     * nothing.
     */
    void addSupplementalData(Map<String, Object> supplemental_data) {
        if (supplemental_data != null && supplemental_data.size() > 0) {
            this.supplemental_data.putAll(supplemental_data);
        }
    }

    void setLongDescription(String long_descr) {
        this.long_descr = long_descr;
    }

    void setShortDescription(String short_descr) {
        this.short_descr = short_descr;
    }

    void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    @Override
    public boolean equals(Object o) {
        boolean result;

        if (this == o) {
            result = true;
        } else if (o == null || getClass() != o.getClass()) {
            result = false;
        } else {
            Event event = (Event) o;

            // Compares event_id first, then each field, where null counts as equal only to null.
            // Instances are compared in order, element by element.
            if (event_id != event.event_id)
                result = false;
            else if (name != null ? !name.equals(event.name) : event.name != null)
                result = false;
            else if (long_descr != null ? !long_descr.equals(event.long_descr) : event.long_descr != null)
                result = false;
            else if (short_descr != null ? !short_descr.equals(event.short_descr) : event.short_descr != null)
                result = false;
            else if (instances != null ? !instances.equals(event.instances) : event.instances != null)
                result = false;
            else if (supplemental_data != null ? !supplemental_data.equals(event.supplemental_data) : event.supplemental_data != null)
                result = false;
            else if (image_url != null ? !image_url.equals(event.image_url) : event.image_url != null)
                result = false;
            else
                result = keywords != null ? keywords.equals(event.keywords) : event.keywords == null;

        }

        return result;
    }

    public long getEventId() {
        return event_id;
    }

    /**
     * Returns the live list, so callers that change it change this event and its hash code.
     */
    public ArrayList<com.welsavel.sdk.events.request.EventInstance> getEventInstances() {
        return instances;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getLongDescription() {
        return long_descr;
    }

    public String getName() {
        return name;
    }

    public String getShortDescription() {
        return short_descr;
    }

    public Map<String, Object> getSupplementalData() {
        return supplemental_data;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (long_descr != null ? long_descr.hashCode() : 0);
        // Folds the 64-bit id into 32 bits by XOR of its halves: event_id 4294967297 (2^32 + 1)
        // has both halves equal to 1, which gives 0.
        result = 31 * result + (int) (event_id ^ (event_id >>> 32));
        result = 31 * result + (short_descr != null ? short_descr.hashCode() : 0);
        result = 31 * result + (instances != null ? instances.hashCode() : 0);
        result = 31 * result + (supplemental_data != null ? supplemental_data.hashCode() : 0);
        result = 31 * result + (image_url != null ? image_url.hashCode() : 0);
        result = 31 * result + (keywords != null ? keywords.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // 0 marks that no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.long_descr);
        dest.writeLong(this.event_id);
        dest.writeString(this.short_descr);
        // writeTypedList pairs with createTypedArrayList through EventInstance.CREATOR.
        dest.writeTypedList(this.instances);
        dest.writeString(this.image_url);
        dest.writeString(this.keywords);
        // The map is written as one JSON string, which the Parcel constructor reads back with
        // LOCAL_GSON.
        dest.writeString(LOCAL_GSON.toJson(this.supplemental_data));
    }
}
