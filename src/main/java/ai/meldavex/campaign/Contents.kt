package ai.meldavex.campaign

import ai.meldavex.push.PushMessage
import kotlinx.serialization.Serializable

/** The content a campaign carries; a notification campaign holds its push message in grow. */
@Serializable
internal data class Contents(
    val grow: PushMessage? = null
)
