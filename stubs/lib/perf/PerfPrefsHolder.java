package perf;

import android.content.SharedPreferences;

/**
 * Stand-in for Firebase Performance's device cache (firebase-perf is not served here): the shared
 * preferences it opens once a context is known.
 */
public class PerfPrefsHolder {
    public SharedPreferences preferences;
}
