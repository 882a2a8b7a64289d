package app.permissions;

import java.util.LinkedHashMap;

import kotlin.jvm.functions.Function1;

import permissions.PermissionStatus;

/**
 * One queued runtime permission request: its permissions with their current answers, in the
 * order asked. state is 2 while waiting to be asked, 3 once the system dialog is up.
 */
public final class PermissionRequest {
    /**
     * Unique within one manager, counting up from 7000.
     */
    public final int requestCode;
    /**
     * Starts at 2, waiting to be asked. The asker sets 3 when the dialog shows.
     */
    public int state = 2;
    /**
     * Holds each permission's status at queue time. Answers overwrite entries and keep the order.
     */
    public final LinkedHashMap<String, PermissionStatus> results;
    public final Function1 callback;

    public PermissionRequest(int requestCode, LinkedHashMap<String, PermissionStatus> results, Function1 callback) {
        this.requestCode = requestCode;
        this.results = results;
        this.callback = callback;
    }
}
