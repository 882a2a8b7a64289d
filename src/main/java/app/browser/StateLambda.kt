package app.browser

import app.core.ConnectionState
import kotlinx.coroutines.CoroutineScope
import permissions.StatusHandler

/**
 * Delivers a connection state to an observer's handler, as a coroutine in the handler's scope
 * (kind 3 is the delivery the connectivity watch posts).
 */
class StateLambda(private val handler: StatusHandler, private val kind: Int, private val state: ConnectionState) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The handler gets the state that was captured when this lambda was built.
        handler.onState(state)
    }
}
