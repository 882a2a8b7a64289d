package ai.meldavex.push

import kotlinx.serialization.Serializable
import java.util.Date

/** A Grow push message, as the "grow" data of a Firebase message or a notification campaign. */
@Serializable
internal data class PushMessage(
    val id: String,
    val notification: Notification,
    val tag: String? = null,
    val openingUrl: String? = null,
    val landingId: String? = null,
    var dateReceived: Long = Date().time,
    var localTriggerId: String? = null
) {
    /**
     * Every field may be absent, so a notification with no title, body or image still decodes.
     */
    @Serializable
    data class Notification(
        val title: String? = null,
        val body: String? = null,
        val imageUrl: String? = null
    )
}
