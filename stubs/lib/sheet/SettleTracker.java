package sheet;

/**
 * Stand-in for BottomSheetBehavior's SettleRunnable (private in Material): the behavior, the state
 * it settles to, whether it is posted, and the next settle step (continueSettling).
 */
public abstract class SettleTracker {
    public Object behavior;
    public int targetState;
    public boolean posted;

    public abstract void continueSettling(int state);
}
