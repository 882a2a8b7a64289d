package v7;

/**
 * Stand-in for Firebase Performance's PerfMetric message (firebase-perf is not served here): a new
 * builder (x) and the setters of its trace (t), network (u) and gauge (s) metric.
 */
public class s_2 {
    public a0_2 traceMetric;
    public q_2 networkRequestMetric;
    public n_2 gaugeMetric;

    public static r_2 x() {
        return new r_2();
    }

    public static void t(s_2 metric, a0_2 value) {
        metric.traceMetric = value;
    }

    public static void u(s_2 metric, q_2 value) {
        metric.networkRequestMetric = value;
    }

    public static void s(s_2 metric, n_2 value) {
        metric.gaugeMetric = value;
    }
}
