/*
 * Collects breadcrumb entries in shared static fields between startHistory and a tracking call,
 * then sends the whole list as one Metrics.trackSection call. startHistory must come first,
 * because the add and track methods return false and record nothing while no history is active.
 * trackAndClear ends the history after sending, while trackAndContinue keeps it.
 */
package com.welsavel.shoecarnival.utils.metrics;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Collects a sequence of places and tracks them together as one section path.
 */
public class MetricsHistoryHolder {

    static ArrayList<String> historyList = new ArrayList<>();
    static String currentEvent;

    public static void startHistory(String firstPlace) {
        clearHistory();
        currentEvent = firstPlace;
        historyList.add(firstPlace);
    }

    public static boolean addPlace(String place) {
        // TextUtils.isEmpty treats null and "" alike, so after startHistory("") these methods
        // refuse places even though isTrackingHistory returns true.
        if (!TextUtils.isEmpty(currentEvent)) {
            historyList.add(place);
            return true;
        }
        return false;
    }

    public static boolean trackAndClear(String place) {
        if (!TextUtils.isEmpty(currentEvent)) {
            historyList.add(place);
            track();
            clearHistory();
            return true;
        }
        return false;
    }

    /**
     * Each call resends the full path so far, so with A and B recorded, trackAndContinue("C")
     * sends [A, B, C] and keeps all three.
     */
    public static boolean trackAndContinue(String place) {
        if (!TextUtils.isEmpty(currentEvent)) {
            historyList.add(place);
            return track();
        }
        return false;
    }

    public static boolean isTrackingHistory() {
        return currentEvent != null;
    }

    private static void clearHistory() {
        historyList.clear();
        currentEvent = null;
    }

    private static boolean track() {
        String[] history = new String[historyList.size()];
        historyList.toArray(history);
        // The first place becomes trackSection's first section, so a history that starts with
        // Browse or Search also updates the last lookup tag.
        Metrics.trackSection(history);
        return true;
    }

}
