package scheduling;

import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * Stand-in for transport-runtime's Uploader internals (its event store is private): the store whose
 * client metrics the copy of its reset step in app/webview/CompositeHandler kind 10 clears.
 */
public class Uploader {
    public EventStore eventStore;
}
