package tasks;

/**
 * What a queued Task runs against.
 */
public interface Target {
}
