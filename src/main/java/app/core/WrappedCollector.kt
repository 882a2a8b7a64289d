/*
 * Forwards each flow value by kind. Kind 0 calls a function with the value as a Boolean, and other
 * kinds send it to a channel, which may suspend.
 */
package app.core

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

public final class WrappedCollector(private val kind: Int, target: Any) :
        FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (target as Function1<Boolean, *>).invoke(value as Boolean)
            }
            else -> {
                (target as SendChannel<Any?>).send(value)
            }
        }
    }
    private val target: Any = target
}
