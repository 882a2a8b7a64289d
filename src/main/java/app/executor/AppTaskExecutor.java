/*
 * Lazily builds one process-wide executor. It answers main-thread checks and posts runnables to
 * the main thread by forwarding both to a MainThreadExecutor that each instance creates once.
 */
package app.executor;

import app.config.s_2;

/**
 * Shared executor that hands main-thread work to a {@link MainThreadExecutor}.
 */

public final class AppTaskExecutor extends s_2 {
    public static volatile AppTaskExecutor instance;
    public final MainThreadExecutor delegate = new MainThreadExecutor();

    /** @noinspection DoubleCheckedLocking*/
    public static AppTaskExecutor getInstance() {
        // The volatile field lets later calls skip the lock. The second check inside the lock
        // stops two racing first calls from each building an instance.
        if (instance == null) {
            synchronized (AppTaskExecutor.class) {
                if (instance == null) {
                    instance = new AppTaskExecutor();
                }
            }
        }
        return instance;
    }

    public boolean o() {
        return delegate.o();
    }

    public void p(Runnable runnable) {
        this.delegate.p(runnable);
    }
}
