package concurrency;

import android.os.StrictMode;

/**
 * Stand-in for Firebase's custom thread factory settings (package-private in the library): the
 * priority and the strict-mode thread policy each of its threads starts with.
 */
public class ThreadConfig {
    public int priority;
    public StrictMode.ThreadPolicy threadPolicy;
}
