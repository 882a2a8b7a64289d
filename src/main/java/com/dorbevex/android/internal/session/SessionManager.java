package com.dorbevex.android.internal.session;

import android.content.Context;
import android.os.SystemClock;

import com.dorbevex.android.internal.events.PendingEventsManager;
import com.sdk.android.internal.debug.Logger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import support.util.SdkAccess;

/**
 * The user's session, ended after a time without activity, and the events tracked in it.
 */
public class SessionManager {
    /**
     * Two minutes in milliseconds, measured on the elapsedRealtime clock.
     */
    public static final long SESSION_TIMEOUT = 120_000L;
    public final Logger logger = new Logger(SessionManager.class);
    public final Map<String, String> sessionAttributes = new HashMap<>();
    public boolean started;
    public String currentSession;
    private long lastActivity;
    private final Context context;
    private final PendingEventsManager pendingEvents;

    public SessionManager(Context context, PendingEventsManager pendingEvents) {
        this.context = context;
        this.pendingEvents = pendingEvents;
    }

    /** Ends the running session once it has seen no activity for SESSION_TIMEOUT. */
    public synchronized void checkSession() {
        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes.
        // Example: activity at 10_000 and a check at 130_000 ends the session. Without a session
        // this does nothing.
        if (currentSession != null && SystemClock.elapsedRealtime() - lastActivity >= SESSION_TIMEOUT) {
            pendingEvents.add("session_end", null, currentSession);
            currentSession = null;
            started = false;
        } else if (currentSession != null) {
            // Not yet expired, so the alarm is re-armed for the time left. A check 50_000 ms after
            // the last activity sets it 70_000 ms out.
            SdkAccess.scheduleAlarm(context, "com.dorbevex.android.session",
                    SESSION_TIMEOUT - (SystemClock.elapsedRealtime() - lastActivity));
        }
    }

    /** Starts a session and arms the alarm that checks it for expiry. */
    public synchronized void startSession() {
        // Every call makes a new random id and replaces any running session without sending
        // session_end.
        currentSession = UUID.randomUUID().toString();
        started = true;
        lastActivity = SystemClock.elapsedRealtime();
        SdkAccess.scheduleAlarm(context, "com.dorbevex.android.session", SESSION_TIMEOUT);
    }

    public void notifySessionStart(Map<String, String> attributes) {
        // The attributes go as one JSON string, and the event carries no session id.
        pendingEvents.add("session_start", null, new JSONObject(attributes).toString());
    }

    /** Coming to the foreground or leaving it both count as activity for the timeout. */
    public synchronized void setInBackground(boolean inBackground) {
        lastActivity = SystemClock.elapsedRealtime();
    }

    public void onGeofenceEnter(String geofenceId) {
        pendingEvents.add("geofence_enter", null, geofenceId);
    }

    public void onGeofenceExit(String geofenceId) {
        pendingEvents.add("geofence_exit", null, geofenceId);
    }

    public void trackNotificationOpened(String campaignId) {
        pendingEvents.add("notification_opened", campaignId, null);
    }

    public void trackNotificationAction(String campaignId, String actionIdentifier) {
        pendingEvents.add("notification_action", campaignId, actionIdentifier);
    }
}
