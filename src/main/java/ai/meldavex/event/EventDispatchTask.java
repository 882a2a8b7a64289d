/*
 * Adapts three EventManager task bodies to Runnable, so one class can be handed to an executor;
 * taskId, fixed at construction, picks the body that runs.
 */
package ai.meldavex.event;

/**Runs one of the {@link EventManager} task bodies, selected by {@code taskId}.*/
public final class EventDispatchTask implements Runnable {
    public final int taskId;

    public final EventManager eventManager;

    public EventDispatchTask(EventManager manager, int taskId) {
        this.taskId = taskId;
        this.eventManager = manager;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: EventManager.runQueuedTask(eventManager); break;
            case 1: EventManager.runScheduledTask(eventManager); break;
            // Ids other than 0 or 1, including negative ones, run the deferred task.
            case 2: default: EventManager.runDeferredTask(eventManager); break;
        }
    }
}
