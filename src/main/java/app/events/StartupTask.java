package app.events;

import android.content.Context;

import analytics.events.AppActiveEvent2;

import app.core2.EventCache;
import app.telemetry.EventDispatcher;

/**
 * Queues the app-active event: kind 0 for the first event of the process, kind 1 when an
 * activity resumes after the app was in the background. An unchanged repeat within the cache
 * time is not queued again.
 */
public final class StartupTask implements Runnable {
    public final Context context;
    public final int kind;

    public StartupTask(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
        // The event is built when the task runs, not when it is posted.
        AppActiveEvent2 event = new AppActiveEvent2(context);
        // A repeat of an unchanged event within the cache time is skipped, so a quick resume sends
        // it once.
        if (!EventCache.isDuplicate(event)) {
            EventDispatcher.instance.enqueue(event);
        }
    }
}
