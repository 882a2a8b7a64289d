/*
 * Abstract base holding slots, a generation and a reference count. release, while holding this
 * object's lock, lowers refCount, resets generation to zero when the count reaches 0, and then
 * passes itself as an o_2 to state.b.
 */
package app.flow;

import kotlinx.coroutines.flow.o_2;
import kotlinx.coroutines.flow.p_2;

public abstract class ResourcePool {
    public int generation;
    public FlowSlot[] slots;
    public int refCount;

    public final void release(p_2 state) {
        synchronized(this) {
            int i = this.refCount - 1;
            this.refCount = i;
            if(i == 0) {
                this.generation = 0;
            }
            state.b((o_2) this);
        }
    }
}
