package v7;

/** Stand-in for Firebase Performance's NetworkRequestMetric message (firebase-perf is not served here). */
public class q_2 {
}
