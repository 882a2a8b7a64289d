package app.util;

import x0.e_2;

public final class SynchronizedPool extends e_2 {
    public final Object lock = new Object();

    public SynchronizedPool() {
        super(12, 1);
    }

    @Override
    public Object a() {
        synchronized (lock) {
            return super.a();
        }
    }

    @Override
    public boolean b(Object instance) {
        synchronized (lock) {
            return super.b(instance);
        }
    }
}
