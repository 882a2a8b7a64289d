package ai.meldavex.campaign

import ai.meldavex.inapp.InAppController
import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import android.content.SharedPreferences
import kotlinx.serialization.encodeToString
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import java.util.Date

/**
 * Keeps the campaigns the server sends, in the preferences so they last until the next fetch, and
 * which of them were shown or failed.
 */
internal class CampaignManager(
    private val sharedPreferences: SharedPreferences,
    var requestManager: RequestManager? = null,
    var logger: Logger? = null
) {
    var localTriggerManager: LocalTriggerManager? = null
    var inAppController: InAppController? = null

    /**
     * The list is replaced whole and never changed in place, so a reader on another thread sees
     * either the old list or the new one.
     */
    @Volatile
    var campaigns: List<Campaign> = load()
        private set

    /** In-app campaigns without a trigger that are running now and were not shown yet. */
    val pendingInAppMessages: List<Campaign>
        get() {
            val now = Date()
            val shown = ids(KEY_SHOWN)
            return campaigns.filter {
                // A campaign runs from startDate inclusive to endDate exclusive.
                it.type == CampaignType.INAPP && !it.hasTrigger && it.id !in shown && !now.before(it.startDate) && now.before(it.endDate)
            }
        }

    /**
     * Returns null when the id is not among the current campaigns, for example after a fetch
     * dropped it.
     */
    fun getMessage(messageId: String): Campaign? = campaigns.firstOrNull { it.id == messageId }

    fun markAsShown(messageId: String) = addId(KEY_SHOWN, messageId)

    fun isMarkedAsError(messageId: String) = messageId in ids(KEY_ERRORS)

    fun markAsError(messageId: String) = addId(KEY_ERRORS, messageId)

    /** Fetches the campaigns, then updates the local triggers and shows what is pending. */
    fun update() {
        // On failure the campaigns from before are kept.
        requestManager?.getCampaigns { list, error ->
            if (list == null) {
                logger?.e("Unable to get campaigns, $error")
                return@getCampaigns
            }
            campaigns = list
            sharedPreferences.edit().putString(KEY_CAMPAIGNS, Json.encodeToString(list)).apply()
            logger?.d("Received ${list.size} campaigns")
            // update(true) blocks until the new triggers are in place. Pending messages are shown
            // only after that.
            localTriggerManager?.update(true)
            inAppController?.displayPendingMessageIfNeeded()
        }
    }

    /**
     * This runs while the object is constructed. A stored list that cannot be decoded is ignored,
     * and the manager starts with no campaigns.
     */
    private fun load(): List<Campaign> {
        val stored = sharedPreferences.getString(KEY_CAMPAIGNS, null) ?: return emptyList()
        return try {
            Json.decodeFromString<List<Campaign>>(stored)
        } catch (e: Exception) {
            logger?.e("Failed to read stored campaigns", e)
            emptyList()
        }
    }

    private fun ids(key: String): Set<String> = sharedPreferences.getStringSet(key, null).orEmpty()

    /**
     * Synchronized so that two concurrent adds cannot both read the old set and lose one of the
     * ids.
     */
    @Synchronized
    private fun addId(key: String, messageId: String) {
        // A new set is stored, because the set returned by getStringSet must not be modified.
        sharedPreferences.edit().putStringSet(key, ids(key) + messageId).apply()
    }

    companion object {
        private const val KEY_CAMPAIGNS = "campaigns"
        private const val KEY_SHOWN = "shownCampaigns"
        private const val KEY_ERRORS = "failedCampaigns"
    }
}
