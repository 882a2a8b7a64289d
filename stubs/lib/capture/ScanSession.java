package capture;

/**
 * Stand-in for zxing-android-embedded's scanning session internals (private in the library): the
 * restart of a scan, which the copy of its runnable in app/browser/TaskRunnable kind 20 asks for.
 */
public abstract class ScanSession {
    public static void restart(ScanSession session) {
        session.restart();
    }

    public abstract void restart();
}
