package scheduling;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore;

/**
 * Stand-in for transport-runtime's WorkInitializer internals (its store and scheduler are
 * private): the copy of its scheduling step in app/webview/CompositeHandler schedules an upload for
 * each transport context in the store.
 */
public class WorkInitializer {
    public EventStore store;
    public WorkScheduler scheduler;
}
