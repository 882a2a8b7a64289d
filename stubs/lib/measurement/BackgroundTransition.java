package measurement;

import com.google.android.gms.internal.measurement.u_2;

/**
 * Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the app going to the background: its owner and the times of the transition.
 */
public class BackgroundTransition {
    public u_2 owner;
    public long timestamp;
    public long elapsedTime;
}
