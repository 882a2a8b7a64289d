package ai.meldavex.campaign

import ai.meldavex.Receiver
import ai.meldavex.attribute.Attribute
import ai.meldavex.event.Event
import ai.meldavex.inapp.InAppController
import ai.meldavex.push.PushManager
import ai.meldavex.util.Logger
import android.app.AlarmManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runs the campaigns that have a trigger. It counts the events and attribute changes that each
 * trigger's conditions wait for; once all of a campaign's conditions are reached, an alarm shows
 * the campaign after the trigger's delay, as an in-app message or a notification. Counts and set
 * alarms are kept in the preferences, so alarms can be set again after a reboot. Counting stops
 * while analytics is disabled. All work runs on one background thread.
 */
internal class LocalTriggerManager(
    private val context: Context,
    private val sharedPreferences: SharedPreferences,
    var campaignManager: CampaignManager? = null,
    var logger: Logger? = null,
    private var isConsentGiven: Boolean = false
) {
    var inAppController: InAppController? = null
    var pushManager: PushManager? = null

    /** One thread; after shutdown, work handed to it is dropped. */
    private val executor: ExecutorService =
        ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())
    private var triggers: Map<String, Trigger> = emptyMap()
    /** Campaign id to how many times each of its trigger's conditions happened. */
    private val counts = mutableMapOf<String, IntArray>()
    /** Campaign id to the time its alarm goes off, until the campaign is shown or given up. */
    private val alarms = mutableMapOf<String, Long>()

    init {
        // load is queued first, so it runs before any update or event queued after construction.
        executor.execute { load() }
    }

    /** Takes the triggers of the current campaigns, and returns once they are in place. */
    fun update(evaluate: Boolean) {
        // After shutdown the submitted task would be discarded and get would never return.
        if (executor.isShutdown) return
        // Blocks the caller. It must never be called from the executor thread, which would then
        // wait on itself.
        executor.submit(LocalTriggerRunnable(this, 1)).get()
        if (evaluate) executor.execute(LocalTriggerRunnable(this, 0))
    }

    /**
     * The broadcast stays pending until handleBroadcast calls finish.
     */
    fun rescheduleAlarms(pendingResult: BroadcastReceiver.PendingResult) {
        executor.execute { handleBroadcast(this, pendingResult) }
    }

    fun onDelayExpired(messageId: String, pendingResult: BroadcastReceiver.PendingResult) {
        executor.execute { handleBroadcast(this, messageId, pendingResult) }
    }

    fun onEvent(event: Event) = executor.execute { handleEvent(this, event) }

    fun onAttribute(attribute: Attribute) = executor.execute { handleAttribute(this, attribute) }

    fun onNotificationsEnabledChanged(enabled: Boolean) = executor.execute(LocalTriggerTask(this, enabled, 0))

    fun onForegroundStateChanged(isInForeground: Boolean) = executor.execute(LocalTriggerTask(this, isInForeground, 1))

    fun onAnalyticsEnabledChanged(enabled: Boolean) = executor.execute(LocalTriggerTask(this, enabled, 2))

    fun onUserLoggedIn() = executor.execute(LocalTriggerRunnable(this, 0))

    fun onMessageDisplayed(messageId: String) = executor.execute(LocalTriggerKeyRunnable(this, messageId, 0))

    fun onMessageNotDisplayed(messageId: String) = executor.execute(LocalTriggerKeyRunnable(this, messageId, 1))

    fun shutdown() {
        executor.shutdownNow()
    }

    private fun count(matches: (Condition) -> Boolean) {
        // Without consent nothing is counted, not even to be applied later.
        if (!isConsentGiven) return
        for ((messageId, trigger) in triggers) {
            // A campaign's counts start at zero, with one slot per condition.
            val campaignCounts = counts.getOrPut(messageId) { IntArray(trigger.conditions.size) }
            trigger.conditions.forEachIndexed { i, condition ->
                if (matches(condition)) campaignCounts[i]++
            }
        }
        evaluateTriggers(this)
    }

    /** Device info conditions are checked against the device now; the others against their counts. */
    private fun isReached(messageId: String, trigger: Trigger): Boolean {
        // Missing counts read as 0, so a campaign with no events yet reaches only conditions that
        // need zero.
        val campaignCounts = counts[messageId]
        return trigger.conditions.withIndex().all { (i, condition) ->
            if (condition.type == ConditionType.DEVICE_INFO) condition.isAppVersionMatches(context)
            else condition.isReached(campaignCounts?.getOrNull(i) ?: 0)
        }
    }

    private fun setAlarm(messageId: String, time: Long) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Receiver.createDisplayMessagePendingIntent(context, messageId)
        // From Android 12, exact alarms need the user's permission. Without it an inexact alarm is
        // set, which may go off later than time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, intent)
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, intent)
        }
    }

    private fun load() {
        // With nothing stored, counts and alarms start empty.
        val stored = sharedPreferences.getString(KEY_LOCAL_TRIGGERS, null) ?: return
        val json = JSONObject(stored)
        val storedCounts = json.getJSONObject(KEY_COUNTS)
        storedCounts.keys().forEach { id ->
            val array = storedCounts.getJSONArray(id)
            counts[id] = IntArray(array.length()) { array.getInt(it) }
        }
        val storedAlarms = json.getJSONObject(KEY_ALARMS)
        storedAlarms.keys().forEach { id -> alarms[id] = storedAlarms.getLong(id) }
    }

    private fun save() {
        val storedCounts = JSONObject()
        counts.forEach { (id, values) -> storedCounts.put(id, JSONArray(values.toList())) }
        // Alarm times are stored as JSON numbers and read back with getLong in load.
        val json = JSONObject().put(KEY_COUNTS, storedCounts).put(KEY_ALARMS, JSONObject(alarms as Map<*, *>))
        sharedPreferences.edit().putString(KEY_LOCAL_TRIGGERS, json.toString()).apply()
    }

    companion object {
        private const val KEY_LOCAL_TRIGGERS = "localTriggers"
        private const val KEY_COUNTS = "counts"
        private const val KEY_ALARMS = "alarms"

        /** Sets an alarm for each campaign whose conditions are all reached and that has none yet. */
        @JvmStatic
        fun evaluateTriggers(self: LocalTriggerManager) {
            if (!self.isConsentGiven) return
            val now = Date()
            for ((messageId, trigger) in self.triggers) {
                // A campaign that already has an alarm is skipped, so reaching its conditions once
                // gives one showing.
                if (messageId in self.alarms) continue
                val campaign = self.campaignManager?.getMessage(messageId) ?: continue
                if (now.before(campaign.startDate) || !now.before(campaign.endDate)) continue
                if (!self.isReached(messageId, trigger)) continue
                // delay is in seconds. For example, a delay of 90 sets the alarm 90,000 ms from
                // now.
                val time = now.time + trigger.delay * 1000
                self.alarms[messageId] = time
                self.setAlarm(messageId, time)
                self.logger?.d("Local trigger of $messageId reached, showing it at ${Date(time)}")
            }
            self.save()
        }

        /** Takes the triggers of the current campaigns and forgets the counts of campaigns that are gone. */
        @JvmStatic
        fun refreshTriggers(self: LocalTriggerManager) {
            val campaigns = self.campaignManager?.campaigns.orEmpty()
            self.triggers = campaigns.mapNotNull { campaign -> campaign.trigger?.let { campaign.id to it } }.toMap()
            // Counts and alarms of campaigns that no longer have a trigger are dropped.
            self.counts.keys.retainAll(self.triggers.keys)
            // getValue cannot fail here, because only ids with a trigger were kept above. Counts
            // are resized to the new number of conditions: [3, 1] with three conditions becomes
            // [3, 1, 0], and extra slots are cut off.
            self.counts.replaceAll { id, values -> values.copyOf(self.triggers.getValue(id).conditions.size) }
            self.alarms.keys.retainAll(self.triggers.keys)
            self.save()
        }

        @JvmStatic
        fun handleEvent(self: LocalTriggerManager, event: Event) {
            self.count { it.shouldIncrementCount(event.name, event.type, event.key, event.value) }
        }

        @JvmStatic
        fun handleAttribute(self: LocalTriggerManager, attribute: Attribute) {
            // An attribute change matches ATTRIBUTE_CHANGE conditions named by its key, with no
            // event key.
            self.count { it.shouldIncrementCount(attribute.key, ConditionType.ATTRIBUTE_CHANGE, null, attribute.getRawValue()) }
        }

        /** After a reboot, which clears all alarms, or once exact alarms are allowed: sets them again. */
        @JvmStatic
        fun handleBroadcast(self: LocalTriggerManager, pendingResult: BroadcastReceiver.PendingResult) {
            try {
                // Alarms whose time has already passed are set too, and AlarmManager fires them at
                // once.
                self.alarms.forEach { (messageId, time) -> self.setAlarm(messageId, time) }
            } finally {
                // finish is called even when setting an alarm fails, so the broadcast is always
                // released.
                pendingResult.finish()
            }
        }

        /** The alarm of a campaign went off: shows it as what it is. */
        @JvmStatic
        fun handleBroadcast(self: LocalTriggerManager, messageId: String, pendingResult: BroadcastReceiver.PendingResult) {
            try {
                val campaign = self.campaignManager?.getMessage(messageId)
                // The campaign may have been dropped by a fetch after its alarm was set.
                when (campaign?.type) {
                    CampaignType.INAPP -> self.inAppController?.forceDisplayMessage(messageId)
                    CampaignType.NOTIFICATION -> self.pushManager?.displayLocalTriggerNotification(messageId)
                    null -> {
                        self.logger?.e("Local trigger campaign $messageId not found")
                        clearTriggerKey(self, messageId)
                    }
                }
            } finally {
                pendingResult.finish()
            }
        }

        /** The campaign was shown: its conditions are counted from zero again. */
        @JvmStatic
        fun handleTriggerKey(self: LocalTriggerManager, messageId: String) {
            self.counts.remove(messageId)
            self.alarms.remove(messageId)
            self.save()
        }

        /** The campaign could not be shown: it may be set again the next time its conditions are checked. */
        @JvmStatic
        fun clearTriggerKey(self: LocalTriggerManager, messageId: String) {
            self.alarms.remove(messageId)
            self.save()
        }

        @JvmStatic
        fun onTriggersEnabledChanged(self: LocalTriggerManager, enabled: Boolean) {
            if (enabled) evaluateTriggers(self)
        }

        @JvmStatic
        fun onForegroundChanged(self: LocalTriggerManager, isInForeground: Boolean) {
            if (isInForeground) evaluateTriggers(self)
        }

        /** Without consent nothing is counted and the alarms that were set are cancelled. */
        @JvmStatic
        fun onConsentChanged(self: LocalTriggerManager, given: Boolean) {
            self.isConsentGiven = given
            if (given) {
                evaluateTriggers(self)
                return
            }
            val alarmManager = self.context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancelling needs an intent that matches the one used to set the alarm, so the same
            // factory is used.
            self.alarms.keys.forEach { alarmManager.cancel(Receiver.createDisplayMessagePendingIntent(self.context, it)) }
            self.alarms.clear()
            self.counts.clear()
            self.save()
        }
    }
}
