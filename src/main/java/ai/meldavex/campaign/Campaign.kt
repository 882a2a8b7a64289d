/*
 * Holds a campaign decoded with kotlinx.serialization. DateSerializer maps the JSON keys "start"
 * and "end" to dates.
 */
package ai.meldavex.campaign

import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import java.util.Date

@Serializable
internal data class Campaign(
    @Serializable(with = DateSerializer::class)
    @SerialName("start") var startDate: Date,
    @Serializable(with = DateSerializer::class)
    @SerialName("end") var endDate: Date,
    var id: String,
    @Serializable(with = CampaignTypeSerializer::class) var type: CampaignType,
    var contents: Contents,
    var trigger: Trigger? = null
) {
    /**
     * True only when a trigger was present. When the trigger is missing it defaults to null.
     */
    val hasTrigger: Boolean
        get() = trigger != null
}
