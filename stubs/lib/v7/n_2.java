package v7;

/** Stand-in for Firebase Performance's GaugeMetric message (firebase-perf is not served here). */
public class n_2 {
}
