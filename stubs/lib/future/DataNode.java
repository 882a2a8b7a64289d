package future;

import concurrency.FutureState;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Stand-in for androidx.concurrent's future internals (not in the build): the marker for a null
 * result, the updater of a future's value slot, and completion, which wakes the future's waiters
 * and listeners; this stand-in future keeps none.
 */
public abstract class DataNode {
    public static final Object NULL_VALUE = new Object();
    public static final AtomicReferenceFieldUpdater<FutureState, Object> UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(FutureState.class, Object.class, "value");

    public static void complete(FutureState future) {
    }
}
