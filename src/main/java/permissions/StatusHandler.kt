package permissions

import app.core.ConnectionState
import kotlinx.coroutines.CoroutineScope

/** Hands the connection's state to [onState] in [scope], the observer's own coroutine scope. */
class StatusHandler(@JvmField val scope: CoroutineScope, @JvmField val onState: (ConnectionState) -> Unit)
