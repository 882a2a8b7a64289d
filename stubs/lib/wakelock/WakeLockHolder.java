package wakelock;

/**
 * Stand-in for Play services' WakeLock internals (obfuscated in play-services-stats): its lock, tag
 * and hold count, and release steps, which the copy of its timeout runnable in
 * app/browser/TaskRunnable kind 15 uses.
 */
public abstract class WakeLockHolder {
    public final Object lock = new Object();
    public String tag;
    public int count;

    public abstract boolean isHeld();

    public abstract void releaseHeld();

    public abstract void release();
}
