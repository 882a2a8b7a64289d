package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs the biometric prompt's results on the main thread, where the web views they act on live.
 */
public final class ExecutorHolder {
    /**
     * Handler.post always queues, so a command runs later on the main thread, never inline, even
     * when sent from the main thread.
     */
    public static final Executor executor = new Handler(Looper.getMainLooper())::post;

    private ExecutorHolder() {
    }
}
