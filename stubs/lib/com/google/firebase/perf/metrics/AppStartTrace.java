package com.google.firebase.perf.metrics;

/**
 * Stand-in for Firebase Performance's AppStartTrace (firebase-perf needs firebase-config, which is
 * not served here): the time of onCreate (t, null until then) and whether the start came from the
 * background (w).
 */
public class AppStartTrace {
    public Object t;
    public boolean w;
}
