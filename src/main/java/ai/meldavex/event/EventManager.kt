package ai.meldavex.event

import ai.meldavex.campaign.ConditionType
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import org.json.JSONArray
import org.json.JSONObject

/**
 * Queues events, keeps the queue in the preferences so nothing is lost when the process ends, and
 * sends it to the server in batches. Each event also goes to the local triggers. All queue work
 * runs on one background thread.
 */
internal open class EventManager(
    private val sharedPreferences: SharedPreferences,
    var requestManager: RequestManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var logger: Logger? = null,
    private val storageKey: String = "events"
) {
    /**
     * One dedicated thread. queue and isSending are touched only from it, so they need no locking.
     */
    private val handler: Handler = HandlerThread("GrowEventThread").run {
        start()
        Handler(looper)
    }
    private val queue = mutableListOf<Event>()
    private var isSending = false

    init {
        // Posted in the constructor, so it runs on the thread before any event added later.
        handler.post(EventDispatchTask(this, 0))
    }

    fun addEvent(event: Event) {
        // Callers may be on any thread, and the event is handled on the event thread.
        handler.post { processEvent(this, event) }
    }

    fun sendPrivacyCollect() = addEvent(Event(ConditionType.PRIVACY_EVENT, "Collect"))

    fun sendPrivacyErase() = addEvent(Event(ConditionType.PRIVACY_EVENT, "Erase"))

    fun sendPrivacyRemove() = addEvent(Event(ConditionType.PRIVACY_EVENT, "Remove"))

    protected open fun send(events: List<Event>, callback: (List<Event>?, String?) -> Unit) {
        requestManager?.sendEventsAsync(events, callback)
    }

    fun shutdown() {
        // Runs ahead of pending work and then discards it. Events posted but not yet processed are
        // never stored.
        handler.postAtFrontOfQueue {
            requestManager = null
            localTriggerManager = null
            logger = null
            handler.removeCallbacksAndMessages(null)
            handler.looper.quit()
        }
    }

    companion object {
        @JvmStatic
        fun processEvent(self: EventManager, event: Event) {
            // The event is stored before the triggers see it and before sending, so it is already
            // on disk if either fails.
            self.queue.add(event)
            runDeferredTask(self)
            self.localTriggerManager?.onEvent(event)
            runScheduledTask(self)
        }

        /** Loads the queue that an earlier process left, and sends it. */
        @JvmStatic
        fun runQueuedTask(self: EventManager) {
            // Nothing stored means nothing to load and nothing sent.
            val stored = self.sharedPreferences.getString(self.storageKey, null) ?: return
            try {
                val array = JSONArray(stored)
                for (i in 0 until array.length()) {
                    self.queue.add(Event().apply { fromJSON(array.getJSONObject(i)) })
                }
            } catch (e: Exception) {
                // A bad entry stops loading, and events read before it stay queued.
                self.logger?.e("Failed to read stored events", e)
            }
            runScheduledTask(self)
        }

        /** Sends the queue unless a batch is already on its way; what was sent leaves the queue. */
        @JvmStatic
        fun runScheduledTask(self: EventManager) {
            // One batch at a time; events added meanwhile wait for the next send.
            if (self.isSending || self.queue.isEmpty()) return
            self.isSending = true
            // Sends a copy, so events added while the batch is away are not part of it.
            self.send(self.queue.toList()) { sent, error ->
                self.handler.post {
                    self.isSending = false
                    // On error the queue is kept, and it is tried again when the next event
                    // arrives.
                    if (error != null) {
                        self.logger?.e("Unable to send events, $error")
                    } else if (!sent.isNullOrEmpty()) {
                        // Removes by equality, so only the events the callback returned leave the
                        // queue.
                        self.queue.removeAll(sent)
                        // Stored after removal, so sent events are not loaded again after a
                        // restart.
                        runDeferredTask(self)
                        self.handler.post(EventDispatchTask(self, 1))
                    }
                }
            }
        }

        /** Stores the queue. */
        @JvmStatic
        fun runDeferredTask(self: EventManager) {
            val array = JSONArray()
            self.queue.forEach { array.put(it.toJSON()) }
            // The whole queue replaces the stored one each time. apply writes in the background.
            self.sharedPreferences.edit().putString(self.storageKey, array.toString()).apply()
        }
    }
}
