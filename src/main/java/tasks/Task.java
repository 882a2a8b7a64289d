package tasks;

/**
 * Work queued until its Target is ready (WebViewCallbacks.enqueue, then flush).
 */
public interface Task {
    /**
     * Called with the target once it is ready, not when the task is enqueued.
     */
    void run(Target target);
}
