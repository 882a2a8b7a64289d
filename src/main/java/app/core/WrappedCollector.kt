package app.core

import app.appinfo.AppInfoUtils
import app.channel.ProducerChannel
import kotlinx.coroutines.flow.FlowCollector

public final class WrappedCollector(private val kind: Int, target: Any) :
        FlowCollector<Any?> {
    /**
     * Kind 0 passes the value as a Boolean to a callback; any other kind forwards it to a channel.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                (target as Function1<Boolean, *>).invoke(value as Boolean)
            }
            else -> {
                (target as ProducerChannel).send(value ?: AppInfoUtils.nullValue)
            }
        }
    }
    private val target: Any = target
}
