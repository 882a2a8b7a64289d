package com.dorbevex.android.internal.events;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import support.util.SdkAccess;

/**
 * The tracked events waiting to be uploaded, kept on disk until the server has them.
 */
public class PendingEventsManager {
    /**
     * 30,000 ms: the upload runs 30 seconds after it is armed.
     */
    public static final long UPLOAD_DELAY = 30_000L;
    /**
     * Kept in the order added; removeSent drops from the front. Changed only while holding this
     * object's lock.
     */
    public final List<JSONObject> events = new ArrayList<>();
    private final Context context;
    private final SharedPreferences prefs;

    public PendingEventsManager(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("com.dorbevex.events", Context.MODE_PRIVATE);
    }

    /** Records an event and arms the upload alarm. */
    public void add(String name, String campaignId, String value) {
        JSONObject event = new JSONObject();
        try {
            event.put("name", name).put("campaignId", campaignId).put("value", value).put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither occurs here.
            throw new IllegalStateException(e);
        }
        // Adding and saving under one lock keeps the list and the disk copy in step.
        synchronized (this) {
            events.add(event);
            save();
        }
        // Runs outside the lock; snapshot takes the lock itself.
        rescheduleAlarms();
    }

    /** Reloads the events kept on disk, e.g. after a reboot or a new process. */
    public synchronized void restore() {
        events.clear();
        try {
            // With nothing stored, "[]" gives an empty list.
            JSONArray stored = new JSONArray(prefs.getString("events", "[]"));
            for (int i = 0; i < stored.length(); i++) {
                events.add(stored.getJSONObject(i));
            }
        } catch (JSONException e) {
            // Unreadable stored data is dropped, not retried. Events read before the error stay in
            // the list.
            prefs.edit().remove("events").apply();
        }
    }

    /** Alarms do not survive a reboot: arms the upload alarm again while events wait. */
    public void rescheduleAlarms() {
        if (!snapshot().isEmpty()) {
            SdkAccess.scheduleAlarm(context, "com.dorbevex.android.send", UPLOAD_DELAY);
        }
    }

    public synchronized List<JSONObject> snapshot() {
        return new ArrayList<>(events);
    }

    /** Drops the first count events, which the server has received. */
    public synchronized void removeSent(int count) {
        // A count past the size drops everything: 5 with 3 events leaves none. A negative count
        // throws IndexOutOfBoundsException.
        events.subList(0, Math.min(count, events.size())).clear();
        save();
    }

    private void save() {
        // Written in the background by apply, after the list has changed.
        prefs.edit().putString("events", new JSONArray(events).toString()).apply();
    }
}
