package executor;

/**
 * Stand-in for a library's serial executor (known only by a renamed name): runs one queued task at
 * a time and, after each, starts the next (scheduleNext). Only the copy of its task wrapper in
 * ai/meldavex/campaign/TaskRunnable kind 8 calls it.
 */
public abstract class LockedRunner {
    public abstract void scheduleNext();
}
