package v7;

/**
 * Stand-in for Firebase Performance's PerfMetric.Builder (firebase-perf is not served here): the
 * message being built (p); i() readies it for changes, which a plain object needs no step for.
 */
public class r_2 {
    public final s_2 p = new s_2();

    public void i() {
    }
}
