package v7;

/** Stand-in for Firebase Performance's TraceMetric message (firebase-perf is not served here). */
public class a0_2 {
}
