package app.logging;

/**
 * Debug trace points. The message arguments of these calls are not in the tree, so each point
 * logs nothing.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log() {
    }
}
