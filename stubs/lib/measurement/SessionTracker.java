package measurement;

/**
 * Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the session tracker: its measurement component and engagement tracker, and the check that it
 * runs on the worker thread.
 */
public abstract class SessionTracker {
    public Object component;
    public EngagementTracker engagement;

    public abstract void checkOnWorkerThread();
}
