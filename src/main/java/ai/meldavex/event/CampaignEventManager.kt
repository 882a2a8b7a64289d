package ai.meldavex.event

import ai.meldavex.campaign.ConditionType
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import android.content.SharedPreferences

/** The events of campaigns (displayed, dismissed, opened, failed), sent to their own path. */
internal class CampaignEventManager(
    sharedPreferences: SharedPreferences,
    requestManager: RequestManager? = null,
    localTriggerManager: LocalTriggerManager? = null,
    logger: Logger? = null
) : EventManager(sharedPreferences, requestManager, localTriggerManager, logger, "campaignEvents") {

    /**
     * Campaign events go out through their own request, and their queue is stored under
     * "campaignEvents", apart from plain events.
     */
    override fun send(events: List<Event>, callback: (List<Event>?, String?) -> Unit) {
        requestManager?.sendCampaignEventsAsync(events, callback)
    }

    /**
     * The message id travels as the event key.
     */
    fun sendCampaignDisplayed(messageId: String) = addEvent(Event(ConditionType.CAMPAIGN_EVENT, DISPLAYED, messageId))

    fun sendCampaignDismissed(messageId: String) = addEvent(Event(ConditionType.CAMPAIGN_EVENT, DISMISSED, messageId))

    fun sendCampaignActionOpen(messageId: String) = addEvent(Event(ConditionType.CAMPAIGN_EVENT, ACTION_OPEN, messageId))

    /**
     * The description travels as the event value.
     */
    fun sendCampaignError(messageId: String, description: String) =
        addEvent(Event(ConditionType.CAMPAIGN_EVENT, ERROR, messageId, description))

    /**
     * These are sent as the event name, so renaming one changes what is reported.
     */
    companion object {
        const val DISPLAYED = "Displayed"
        const val DISMISSED = "Dismissed"
        const val ACTION_OPEN = "ActionOpen"
        const val ERROR = "Error"
    }
}
