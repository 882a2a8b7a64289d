package ai.meldavex.inapp;

/**Runs one of the {@link InAppController} task bodies that take a string argument, selected by {@code taskId}.*/
public final class InAppControllerStringTask implements Runnable {
    public final int taskId;

    public final InAppController controller;
    public final String argument;

    public InAppControllerStringTask(InAppController ctrl, String arg, int taskId) {
        this.taskId = taskId;
        this.controller = ctrl;
        this.argument = arg;
    }

    @Override
    public final void run() {
        String arg = argument;
        // Id 0 marks the message named by the argument as closed. Every other id force-displays
        // it.
        switch (taskId) {
            case 0: InAppController.runSetMessageClosed(controller, arg); break;
            case 1: default: InAppController.runForceDisplayMessage(controller, arg); break;
        }
    }
}
