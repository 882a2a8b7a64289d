/*
 * Strategies for running a Runnable: inline on the caller, on a fresh thread, on a shared cached
 * pool, on the UI thread of the navigator's current activity, or posted to a Handler of the
 * calling thread.
 */
package com.welsavel.shoecarnival.utils.reactive;

import android.app.Activity;
import android.os.Handler;

import com.welsavel.shoecarnival.Navigator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class Scheduler {

    public abstract void schedule(Runnable runnable);

    public static final Scheduler SAME_THREAD = new Scheduler() {
        @Override
        public void schedule(Runnable runnable) {
            runnable.run();
        }
    };

    public static final Scheduler NEW_THREAD = new Scheduler() {
        @Override
        public void schedule(Runnable runnable) {
            Thread t = new Thread(runnable);
            t.start();
        }
    };

    public static final Scheduler THREAD_POOL = new Scheduler() {
        // One cached pool shared by all users of THREAD_POOL; idle threads are reused.
        ExecutorService executor = Executors.newCachedThreadPool();

        @Override
        public void schedule(Runnable runnable) {
            executor.submit(runnable);
        }
    };

    public static final Scheduler UI_THREAD = new Scheduler() {
        @Override
        public void schedule(Runnable runnable) {
            Activity activity = Navigator.INSTANCE.getActivity();
            if (activity == null) {
                // Fails fast when no activity is held, rather than dropping the runnable.
                throw new IllegalStateException("Can't get instance of activity");
            }
            activity.runOnUiThread(runnable);
        }
    };

    static Scheduler currentThread() {
        return new Scheduler() {
            // The Handler binds to the Looper of the thread that calls currentThread, so posted
            // work always runs there later, never inline.
            Handler handler = new Handler();

            @Override
            public void schedule(Runnable runnable) {
                handler.post(runnable);
            }
        };
    }
}
