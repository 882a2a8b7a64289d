package app.logging;

/**
 * The app's debug log points. Their messages were left out of this build, so they write nothing.
 */
public final class DebugLog {
    private DebugLog() {
    }

    /**
     * Calls do nothing, so they cost nothing where they stand.
     */
    public static void log() {
    }

    public static void trace() {
    }

    public static void debug() {
    }

    public static void warn() {
    }

    public static void mark() {
    }
}
