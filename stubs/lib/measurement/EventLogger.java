package measurement;

import android.os.Bundle;

/** Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the event logger of the measurement service. */
public abstract class EventLogger {
    public abstract void logEvent(long timestamp, Bundle params, String origin, String name);
}
