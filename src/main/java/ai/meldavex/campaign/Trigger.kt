package ai.meldavex.campaign

import kotlinx.serialization.Serializable

/**
 * What makes a campaign show on this device: every condition must be reached, then the campaign
 * shows after delay seconds.
 */
@Serializable
internal data class Trigger(
    val conditions: List<Condition> = emptyList(),
    val delay: Long = 0
)
