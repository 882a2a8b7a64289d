/*
 * Detects whether the caller is on the main thread and posts runnables to the main looper. Posting
 * goes through a handler built on first use under a private lock and then reused for every later
 * post.
 */
package app.executor;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.config.s_2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Executors;

/**
 * Posts work to the main thread through a lazily created asynchronous handler.
 */
public final class MainThreadExecutor extends s_2 {
    public final Object lock = new Object();

    public volatile Handler mainHandler;

    public MainThreadExecutor() {
        // The returned pool is not kept.
        Executors.newFixedThreadPool(4, new NamedThreadFactory(this));
    }

    /**
     * This is true only when the current thread is the thread that runs the main looper.
     */
    public boolean o() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public void p(Runnable runnable) {
        // The unlocked check avoids the lock once the handler exists. The locked recheck ensures
        // only one handler is ever built, and the volatile field makes it visible to other posting
        // threads.
        if (mainHandler == null) {
            synchronized (lock) {
                if (mainHandler == null) {
                    mainHandler = createHandler(Looper.getMainLooper());
                }
            }
        }
        mainHandler.post(runnable);
    }

    public static Handler createHandler(Looper looper) {
        /* Async handler on API 28+, otherwise through the hidden three-argument constructor; plain handler as fallback. */
        if (Build.VERSION.SDK_INT >= 28) {
            return Handler.createAsync(looper);
        }
        try {
            Constructor<Handler> constructor = Handler.class.getDeclaredConstructor(
                    Looper.class,
                    Handler.Callback.class,
                    boolean.class);
            // The null argument means no callback, and true requests an asynchronous handler,
            // matching what createAsync gives on newer releases.
            return constructor.newInstance(looper, null, true);
        } catch (IllegalAccessException ignored) {
        } catch (InstantiationException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (InvocationTargetException ignored) {
        }
        // This is reached when the reflective lookup or call fails with any of the four caught
        // exceptions, so posting still works with a synchronous handler.
        return new Handler(looper);
    }
}
