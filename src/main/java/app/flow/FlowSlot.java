package app.flow;

/**
 * Slot that accepts a flow and reports whether it took it.
 */
public abstract class FlowSlot {
    public abstract boolean offer(kotlinx.coroutines.flow.d_2 flow);
}
