package persistence;

/**
 * Stand-in for transport-runtime's SQLiteEventStore.Function (package-private): one step the event
 * store runs on a database or a cursor. app/webview/CompositeHandler implements it.
 */
public interface StoreFunction<T, U> {
    U apply(T input);
}
