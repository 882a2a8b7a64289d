/*
 * Continuation frame for UpdateChecker.checkForUpdate. invokeSuspend saves the resumed value in
 * result, sets the sign bit of label and calls checkForUpdate again with this frame.
 */
package app.core;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendStateMachine extends ContinuationImpl {
    public int label;
    public UpdateChecker savedChecker;
    public Object result;
    public final UpdateChecker checker;

    public SuspendStateMachine(UpdateChecker updateChecker, Continuation continuation) {
        super(continuation);
        this.checker = updateChecker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.checker.checkForUpdate(this);
    }
}
