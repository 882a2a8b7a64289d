package tracing;

/** Stand-in for a Firebase Performance pending event (firebase-perf is not served here). */
public class PerfEvent {
    public String message;
    public Object state;
}
