package ai.meldavex.inapp;

import s9.l_2;

/**Runs a dismiss callback or a controller error update, selected by {@code taskId}.*/
public final class InAppStateTask implements Runnable {
    public final int taskId;

    public final Object target;
    public final String name;
    public final Object extra;

    public InAppStateTask(Object target, String name, Object extra, int taskId) {
        this.taskId = taskId;
        this.target = target;
        this.name = name;
        this.extra = extra;
    }

    @Override
    public final void run() {
        String nameRef = name;
        Object extraRef = extra;
        Object targetRef = target;
        switch (taskId) {
            case 0: InAppDisplayer$dismiss$1$1$1.runDismiss((l_2) targetRef, nameRef, (InAppDisplayer) extraRef); break;
            case 1: default: InAppController.runSetMessageError((InAppController) targetRef, nameRef, (String) extraRef); break;
        }
    }
}
