package concurrency;

/**
 * Stand-in for androidx.concurrent's resolvable future (not in the build): its value slot, null
 * until the future completes.
 */
public class FutureState {
    public static final int MODE = 0;
    public volatile Object value;
}
