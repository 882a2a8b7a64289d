package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a Play services measurement / Firebase holder known only by its obfuscated name: two
 * slots whose type depends on the copy that reads them. Remote Config's personalization state
 * (p: the logged choices, a map; q: the analytics connector provider) in
 * ai/meldavex/campaign/DispatchTask; the measurement service's session tracker (q) in
 * app/browser/TaskRunnable kind 14.
 */
public class u_2 {
    public Object p;
    public Object q;
}
