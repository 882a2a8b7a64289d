package tasks;

/**
 * Stand-in for Play services tasks' cancellation listener holder (obfuscated in
 * play-services-tasks): its lock and listener, which the copy of its runnable in
 * app/browser/TaskRunnable kind 16 calls.
 */
public class CompletionTask {
    public final Object lock = new Object();
    public Object listener;
}
