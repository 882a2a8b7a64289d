/*
 * Holds a suspend flow body and a collector. runSuspended calls that body with the given scope and
 * collector and discards its result.
 */
package app.flow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class FlowCollectJob(
        private val flow: suspend (CoroutineScope, FlowCollector<Any?>) -> Any?,
        private val collector: FlowCollector<Any?>
) {
    suspend fun runSuspended(value: CoroutineScope) {
        flow.invoke(value, collector)
        return
    }
}
