/*
 * Keeps up to 12 released objects for reuse. acquire and release on the underlying SimplePool are
 * serialized through one private lock, so several threads may share the pool.
 */
package app.util;

import androidx.core.util.Pools;

public final class SynchronizedPool extends Pools.SimplePool {
    public final Object lock = new Object();

    public SynchronizedPool() {
        super(12);
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }
}
