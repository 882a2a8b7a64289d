package app.permissions;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.functions.Function1;

import permissions.PermissionStatus;

/**
 * Queues runtime permission requests. The main activity's tick asks the system for the head
 * request; its answer comes back through deliverResults, which hands every permission's status
 * to the request's callback and takes the request off the queue.
 */
public final class PermissionRequestManager {
    /** Request codes start here so they don't meet the activity's other request codes. */
    private static final int FIRST_REQUEST_CODE = 7000;

    public final Context context;
    public final ArrayList<PermissionRequest> requests = new ArrayList<>();
    private int nextRequestCode = FIRST_REQUEST_CODE;

    public PermissionRequestManager(Context context) {
        this.context = context;
    }

    /** Queues the permissions, each with the status it has now; callback gets them all answered. */
    public final PermissionRequest requestPermissions(List<String> permissions, Function1 callback) {
        LinkedHashMap<String, PermissionStatus> results = new LinkedHashMap<>();
        for (String permission : permissions) {
            // Anything not granted now is recorded as DENIED until an answer replaces it.
            boolean granted = ContextCompat.checkSelfPermission(this.context, permission) == PackageManager.PERMISSION_GRANTED;
            results.put(permission, granted ? PermissionStatus.GRANTED : PermissionStatus.DENIED);
        }
        // Post-increment: the first request gets 7000, the next 7001. Codes are never reused
        // within one manager.
        PermissionRequest request = new PermissionRequest(this.nextRequestCode++, results, callback);
        this.requests.add(request);
        return request;
    }

    /** Takes the answers into the request, calls its callback with all statuses, and dequeues it. */
    public final void deliverResults(PermissionRequest request, Map<String, PermissionStatus> answers) {
        // A permission missing from answers keeps its queued status. An extra one is appended at
        // the end.
        request.results.putAll(answers);
        // Dequeued before the callback, so a request the callback queues lands in a queue without
        // this one.
        this.requests.remove(request);
        // The callback gets the request's own map, not a copy.
        request.callback.invoke(request.results);
    }
}
