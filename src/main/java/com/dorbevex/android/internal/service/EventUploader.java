package com.dorbevex.android.internal.service;

import com.dorbevex.android.internal.events.PendingEventsManager;
import com.sdk.android.internal.network.DeviceApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends the pending events to the SDK's server off the main thread, one upload at a time.
 */
public class EventUploader {
    /**
     * One worker thread runs the uploads in order, so two batches are never posted at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final DeviceApi api;
    private final PendingEventsManager pendingEvents;
    private Future<?> upload;

    public EventUploader(DeviceApi api, PendingEventsManager pendingEvents) {
        this.api = api;
        this.pendingEvents = pendingEvents;
    }

    public synchronized void scheduleUpload() {
        // While an upload is queued or running, another call is dropped rather than queued behind
        // it.
        if (upload == null || upload.isDone()) {
            upload = executor.submit(this::upload);
        }
    }

    public synchronized void cancelUpload() {
        if (upload != null) {
            // Passing false lets a post that has already begun finish; only an upload not yet
            // started is stopped.
            upload.cancel(false);
        }
    }

    private void upload() {
        List<JSONObject> batch = pendingEvents.snapshot();
        // An empty snapshot posts nothing.
        if (batch.isEmpty()) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("events", new JSONArray(batch));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // Events stay pending, to be sent again, until the server confirms it has them.
        JSONObject reply = api.post("events", body);
        if (reply != null && reply.optBoolean("success", false)) {
            // Only the snapshot's count is removed, so events added after it was taken stay
            // pending.
            pendingEvents.removeSent(batch.size());
        }
    }
}
