package common;

import java.util.concurrent.ThreadFactory;

/** Makes the client's background threads: daemon threads that don't keep the process alive. */
public final class EventThreadFactory implements ThreadFactory {
    @Override
    public Thread newThread(Runnable runnable) {
        // Every thread gets the same name.
        Thread thread = new Thread(runnable, "telemetry");
        // A daemon thread does not hold the process open; its unfinished work ends with it.
        thread.setDaemon(true);
        return thread;
    }
}
