/*
 * Builds threads in one of two modes fixed by the constructor. Mode 0 numbers each thread from a
 * shared atomic counter. Mode 1 asks the default thread factory for a thread around a wrapped
 * runnable and gives every such thread the same name. The fields are typed loosely, so newThread
 * casts them according to mode.
 */
package app.executor;

import e4.n_2;

import java.io.Serializable;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Creates either numbered disk I/O threads or threads with a fixed name,
 * depending on the constructor used.
 */
public final class NamedThreadFactory implements ThreadFactory {

    /** 0: numbered disk I/O threads, 1: threads with a fixed name. */
    public final int mode;
    /**
     * In mode 1 this holds the default ThreadFactory used by newThread; in mode 0 it holds the
     * owning MainThreadExecutor.
     */
    public final Object delegate;
    /**
     * This holds the fixed String name in mode 1 and the AtomicInteger counter in mode 0, and
     * newThread casts it to match.
     */
    public final Serializable naming;

    public NamedThreadFactory(String name) {
        mode = 1;
        delegate = Executors.defaultThreadFactory();
        if (name == null) {
            throw new NullPointerException("Name must not be null");
        }
        this.naming = name;
    }


    @Override
    public Thread newThread(Runnable runnable) {
        switch (mode) {
            case 0:
                {
                    Thread thread = new Thread(runnable);
                    // getAndIncrement gives distinct numbers even when threads are made
                    // concurrently. For example, the first three are named arch_disk_io_0,
                    // arch_disk_io_1 and arch_disk_io_2.
                    thread.setName("arch_disk_io_" + ((AtomicInteger) naming).getAndIncrement());
                    return thread;
                }
            default:
                {
                    Thread result = ((ThreadFactory) delegate).newThread(new n_2(runnable, 0));
                    result.setName((String) naming);
                    return result;
                }
        }
    }

    public NamedThreadFactory(MainThreadExecutor owner) {
        mode = 0;
        delegate = owner;
        // The counter starts at 0, so numbering begins at arch_disk_io_0.
        naming = new AtomicInteger(0);
    }
}
