package app.core;

import app.continuation.ContinuationStep;
import app.coroutines.ResumeHandle;

/**
 * Saves suspension state for a resumable update check.
 */
public final class SuspendStateMachine extends ContinuationStep {
    public int label;
    public UpdateChecker savedChecker;
    public Object result;
    public final UpdateChecker checker;

    public SuspendStateMachine(UpdateChecker updateChecker, ResumeHandle continuation) {
        super(continuation);
        this.checker = updateChecker;
    }

    @Override
    public final Object invokeStep(Object obj) {
        this.result = obj;
        // Setting the sign bit marks this as a resumed call, so the checker goes on from label
        // instead of starting fresh.
        this.label |= Integer.MIN_VALUE;
        return this.checker.checkForUpdate(this);
    }
}
