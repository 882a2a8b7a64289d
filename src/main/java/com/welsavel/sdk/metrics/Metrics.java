package com.welsavel.sdk.metrics;

import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.metrics.model.TrackingEvent;
import com.welsavel.sdk.metrics.requests.TrackingEventRequest;
import com.welsavel.sdk.network.model.SdkRequestCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's tracking: each event goes to the server in a {@link TrackingEventRequest} of the
 * default SDK, one after another in the order they were tracked. Events tracked before the SDK is
 * started are dropped.
 */
public final class Metrics {

    private static final String TAG = "SdkMetrics";
    /** Made at first use, with its sender thread (a new process starts without it). */
    private static Metrics instance;

    /**
     * One thread runs the sends one at a time, in the order they were queued. It is a daemon
     * thread, so it never keeps the process alive, and events still queued are lost when the
     * process ends.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "welsavel-metrics");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final SdkRequestCallback<TrackingEventRequest.TrackingEventResponse> logCallback =
            new SdkRequestCallback<TrackingEventRequest.TrackingEventResponse>() {
                @Override
                public void onComplete(TrackingEventRequest.TrackingEventResponse response) {
                    // A null answer is logged as 0 events sent.
                    WelsavelSdk.getLogger().v(TAG, "Tracking events sent: " + (response != null ? response.getReceived() : 0));
                }

                @Override
                public void onError(int errorCode, String message) {
                    WelsavelSdk.getLogger().w(TAG, "Tracking event refused: " + errorCode + " " + message);
                }

                @Override
                public void onError(int errorCode, String message, Exception e) {
                    WelsavelSdk.getLogger().w(TAG, "Tracking event refused: " + errorCode + " " + message, e);
                }

                @Override
                public void onFatalError(Exception e) {
                    WelsavelSdk.getLogger().w(TAG, "Tracking event not sent: " + e.getMessage());
                }
            };

    private Metrics() {
    }

    /**
     * Synchronized, so two first callers at once still get one instance and one sender thread.
     */
    public static synchronized Metrics getInstance() {
        if (instance == null) {
            instance = new Metrics();
        }
        return instance;
    }

    /** Builds the event now and sends it. */
    public void sendTrackingEvent(TrackingEvent.Builder builder) {
        sendTrackingEvent(builder.build());
    }

    public void sendTrackingEvent(final TrackingEvent event) {
        // The SDK is looked up when the event is tracked. The queued task keeps that instance even
        // if the default changes before it runs.
        final WelsavelSdk sdk = WelsavelSdk.getDefaultInstance();
        if (sdk == null) {
            WelsavelSdk.getLogger().w(TAG, "SDK not started; tracking event dropped.");
            return;
        }
        sender.execute(new Runnable() {
            @Override
            public void run() {
                // Each event gets its own request, and the next queued event starts only after
                // this run returns.
                TrackingEventRequest request = new TrackingEventRequest(sdk.getContext());
                request.addEvent(event);
                request.makeAndWait(sdk.getContext(), logCallback);
            }
        });
    }
}
