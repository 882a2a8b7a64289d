/*
 * Predicate deciding whether an event described by five fields matches.
 */
package app.api;

public interface EventFilter {
    boolean matches(
            String name,
            String path,
            String broadcastId,
            String account,
            long timestamp
    );
}
