package measurement;

/**
 * Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the engagement tracker: its timer, the time of its last mark, and record.
 */
public abstract class EngagementTracker {
    public Timer timer;
    public long lastTime;

    public abstract boolean record(boolean force, boolean recordEngagement, long elapsedTime);

    /** The engagement timer. */
    public abstract static class Timer {
        public abstract void cancel();
    }
}
