/*
 * Puts two different actions behind one Runnable: id 0 calls InAppDisplayer.runDismiss with a
 * Function1 callback, and any other id records a message error on an InAppController.
 */
package ai.meldavex.inapp;

import kotlin.jvm.functions.Function1;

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
        // target and extra are stored untyped, so a taskId that does not match them fails with a
        // ClassCastException at run time.
        switch (taskId) {
            case 0: InAppDisplayer.runDismiss((Function1) targetRef, nameRef, (InAppDisplayer) extraRef); break;
            case 1: default: InAppController.runSetMessageError((InAppController) targetRef, nameRef, (String) extraRef); break;
        }
    }
}
