package tracing;

/**
 * Stand-in for Firebase Performance's logger of pending events (firebase-perf is not served here):
 * log(message, state). Nothing is sent from this host.
 */
public abstract class PerfTracer {
    public abstract void log(String message, Object state);
}
