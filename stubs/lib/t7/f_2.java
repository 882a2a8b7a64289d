package t7;

import v7.h_2;
import v7.r_2;

/**
 * Stand-in for Firebase Performance's TransportManager (firebase-perf needs firebase-config, which
 * is not served here): d sends one built performance metric for an app state. The copies of its
 * logging steps in ai/meldavex/campaign/DispatchTask kinds 4 to 6 call it; no metric is sent here.
 */
public abstract class f_2 {
    public abstract void d(r_2 builder, h_2 appState);
}
