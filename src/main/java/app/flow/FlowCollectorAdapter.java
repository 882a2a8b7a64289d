/*
 * Runs a TriFunction block as a d_2 flow. b pairs the block with the collector in a FlowCollectJob
 * and runs it through NetworkUtils.invokeScoped, inside an ErrorCancellable built from the
 * caller's continuation and its context.
 */
package app.flow;

import app.base.UnitValue;
import app.coroutines.ResumeHandle;
import app.functions.TriFunction;
import app.launch.NetworkUtils;
import app.suspend.SuspendMarker;

import kotlinx.coroutines.flow.k_2;

public final class FlowCollectorAdapter implements kotlinx.coroutines.flow.d_2 {
    public final TriFunction source;

    @Override
    public final Object b(kotlinx.coroutines.flow.e_2 collector, ResumeHandle continuation) {
        FlowCollectJob flowCollectJob = new FlowCollectJob(this.source, collector);
        ErrorCancellable errorCancellable = new ErrorCancellable(continuation, continuation.context());
        Object objInvokeScoped = NetworkUtils.invokeScoped(errorCancellable, errorCancellable, flowCollectJob);
        // The suspension marker goes back unchanged so the caller suspends; any other result
        // becomes UnitValue.INSTANCE.
        return objInvokeScoped == SuspendMarker.COROUTINE_SUSPENDED ? objInvokeScoped : UnitValue.INSTANCE;
    }

    public FlowCollectorAdapter(k_2 block) {
        this.source = block;
    }
}
