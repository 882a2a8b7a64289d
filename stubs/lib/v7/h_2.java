package v7;

/** Stand-in for Firebase Performance's ApplicationProcessState message (firebase-perf is not served here). */
public class h_2 {
}
