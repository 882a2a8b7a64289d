/*
 * Adapts seven InAppController task bodies to Runnable so one class can be posted to an executor;
 * taskId, fixed at construction, picks which static body runs against the stored controller.
 */
package ai.meldavex.inapp;

/**Runs one of the {@link InAppController} task bodies, selected by {@code taskId}.*/
public final class InAppControllerTask implements Runnable {
    public final int taskId;

    public final InAppController controller;

    public InAppControllerTask(InAppController ctrl, int taskId) {
        this.taskId = taskId;
        this.controller = ctrl;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: InAppController.runShutdown(controller); break;
            case 1: InAppController.runCheckCampaignDismissed(controller); break;
            case 2: InAppController.runDisplayPendingMessageIfNeeded(controller); break;
            case 3: InAppController.runResumeDisplaying(controller); break;
            case 4: InAppController.runDisplayPendingMessageAsync(controller); break;
            case 5: InAppController.runResetDidDisplayMessageAsync(controller); break;
            // Ids of 6 and above, or negative ones, run runPauseDisplaying.
            case 6: default: InAppController.runPauseDisplaying(controller); break;
        }
    }
}
