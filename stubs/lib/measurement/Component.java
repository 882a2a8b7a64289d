package measurement;

/**
 * Stand-in for a Google Analytics measurement internal of Play services (obfuscated, not public): the measurement service's parts (logger, config, preferences, screen tracker, event logger)
 * and the checks that each is there and initialized.
 */
public class Component {
    public Binder2 logger;
    public Config config;
    public MeasurementPrefs prefs;
    public ScreenTracker screenTracker;
    public EventLogger eventLogger;

    public static void requireLogger(Binder2 logger) {
        if (logger == null) {
            throw new IllegalStateException("measurement part not set");
        }
    }

    public static void requirePrefs(MeasurementPrefs prefs) {
        if (prefs == null) {
            throw new IllegalStateException("measurement part not set");
        }
    }

    public static void requireInitialized(Object part) {
        if (part == null) {
            throw new IllegalStateException("measurement part not set");
        }
    }

    /** The measurement config: whether a flag is on, and whether engagement is recorded. */
    public abstract static class Config {
        public abstract boolean isEnabled(String appId, Object flag);

        public abstract boolean isEngagementDisabled();
    }
}
