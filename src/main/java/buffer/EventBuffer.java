package buffer;

import java.util.concurrent.ConcurrentLinkedQueue;

import analytics.events.ErrorEvent;

import app.analytics.ConfigKey;
import app.core2.CacheCleanupTask;
import app.telemetry.EventClient;
import app.transport.EventTransport;

import model.BaseEvent;

import tracking.Cache;

/**
 * Kind 11: the client's queue of events waiting to be sent, in the order they came. clear()
 * sends them: each one that has not expired (older than EVENT_MAX_AGE_SECONDS) goes to the
 * collector, expired ones are dropped.
 */
public final class EventBuffer implements Cache {
    /**
     * Thread-safe without locks, but size() walks the whole queue, so each add costs time in the
     * queue's length.
     */
    public final ConcurrentLinkedQueue<BaseEvent> queue = new ConcurrentLinkedQueue<>();

    public EventBuffer(int kind) {
    }

    /** Past BUFFER_MAX_EVENTS, expired events are dropped first. */
    public void add(BaseEvent event) {
        queue.add(event);
        int maxEvents = getClient().getConfig().settings.getInt(ConfigKey.BUFFER_MAX_EVENTS);
        // Cleanup runs only once the limit is passed, with the current size: with a limit of 100,
        // the 101st add runs it.
        if (queue.size() > maxEvents) {
            new CacheCleanupTask(this, queue.iterator(), queue.size(), System.currentTimeMillis(), 1).run();
        }
    }

    public int size() {
        return queue.size();
    }

    public void clear() {
        int maxEvents = getClient().getConfig().settings.getInt(ConfigKey.BUFFER_MAX_EVENTS);
        new CacheCleanupTask(this, queue.iterator(), maxEvents, System.currentTimeMillis(), 0).run();
    }

    public boolean isExpired(BaseEvent event) {
        // The 1000L keeps the product a long. In int, seconds times 1000 overflow past 2,147,483
        // s, about 24.8 days.
        long maxAgeMillis = 1000L * getClient().getConfig().settings.getInt(ConfigKey.EVENT_MAX_AGE_SECONDS);
        // An event exactly maxAge old is not yet expired, and one stamped in the future never is.
        return System.currentTimeMillis() - event.getTimestamp() > maxAgeMillis;
    }

    public EventClient getClient() {
        return EventClient.instance;
    }

    /** Errors go to the error reporting URL, every other event to the API URL. */
    public void sendEvent(BaseEvent event) {
        EventTransport transport = getClient().store;
        String url = event instanceof ErrorEvent ? EventTransport.errorReportingApiUrl : EventTransport.baseApiUrl;
        transport.postEvent(url, transport.enrichJson(event));
    }
}
