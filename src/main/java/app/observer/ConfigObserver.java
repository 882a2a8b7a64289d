package app.observer;

import app.session.AppEvent;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * Tells its collectors of app events, such as a changed config; the latest event waits for a
 * collector that comes late.
 */
public final class ConfigObserver {
    /**
     * Replay 1 with no extra buffer and DROP_OLDEST, so emit never suspends and a late collector
     * gets only the latest event.
     */
    public final MutableSharedFlow<AppEvent> state = SharedFlowKt.MutableSharedFlow(1, 0, BufferOverflow.DROP_OLDEST);
}
