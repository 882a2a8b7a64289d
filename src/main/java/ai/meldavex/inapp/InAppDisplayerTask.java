package ai.meldavex.inapp;

/**Runs one of the {@link InAppDisplayer} task bodies, selected by {@code taskId}.*/
public final class InAppDisplayerTask implements Runnable {
    public final int taskId;

    public final InAppDisplayer displayer;

    public InAppDisplayerTask(InAppDisplayer disp, int taskId) {
        this.taskId = taskId;
        this.displayer = disp;
    }

    @Override
    public final void run() {
        InAppDisplayer dispRef = displayer;
        // Id 0 closes. Every other id runs the display task, so an unrecognised id shows content
        // rather than closing.
        switch (taskId) {
            case 0: InAppDisplayer.runClose(dispRef); break;
            case 1: default: InAppDisplayer.runDisplayTask(dispRef); break;
        }
    }
}
