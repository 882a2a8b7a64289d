/*
 * Subclass of t_2 whose s forwards the throwable to the inherited l and returns its result.
 * FlowCollectorAdapter makes one per collection.
 */
package app.flow;

import app.coroutines.ExecutionContext;
import app.coroutines.ResumeHandle;

import kotlinx.coroutines.internal.t_2;

public final class ErrorCancellable extends t_2 {
    @Override
    public final boolean s(Throwable th) {
        return l(th);
    }

    public ErrorCancellable(ResumeHandle continuation, ExecutionContext context) {
        super(continuation, context);
    }
}
