package app.events;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.EventThreadFactory;

/** The thread on which the client builds its own events (app active, location). */
public abstract class AppEvents {
    /**
     * A single thread, so events are built in the order they are submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor(new EventThreadFactory());
}
