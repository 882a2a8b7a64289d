package measurement;

/** Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the measurement preferences; backgrounded marks the app as in the background. */
public class MeasurementPrefs {
    public BooleanPref backgrounded;

    /** One stored boolean. */
    public abstract static class BooleanPref {
        public abstract void set(boolean value);
    }
}
