/*
 * Abstract base whose only method, offer, takes a Flow and returns a boolean.
 */
package app.flow;

import kotlinx.coroutines.flow.Flow;

public abstract class FlowSlot {
    public abstract boolean offer(Flow flow);
}
