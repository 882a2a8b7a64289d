package ai.meldavex.attribute

import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import android.content.SharedPreferences
import org.json.JSONArray
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Keeps the user attributes that are set and not yet sent, one per key and user, in the
 * preferences, and sends them to the server oldest first. Each change also goes to the local
 * triggers. All work runs on one background thread.
 */
internal class AttributeManager(
    private val sharedPreferences: SharedPreferences,
    var requestManager: RequestManager? = null,
    var deviceInfoManager: DeviceInfoManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var logger: Logger? = null
) {
    /** One thread; after shutdown, work handed to it is dropped. */
    private val executor: ExecutorService =
        ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), ThreadPoolExecutor.DiscardPolicy())
    /**
     * Maps each unique key to its latest unsent value. It and isSyncing are changed by work run on
     * the executor.
     */
    private val pendingAttributes = mutableMapOf<String, Attribute>()
    private var isSyncing = false

    init {
        executor.execute(AttributeTask(this, 0))
    }

    fun set(key: String, value: String?, type: AttributeType) {
        // The user id is read on the caller's thread, so a value belongs to the user current at
        // the time of the call. With no user id, an empty string is used.
        val attribute = Attribute(key, value, type, deviceInfoManager?.userId ?: "")
        executor.execute {
            // A later set for the same key and user replaces a value that has not been sent yet.
            pendingAttributes[attribute.getUniqueKey()] = attribute
            localTriggerManager?.onAttribute(attribute)
        }
        executor.execute(AttributeTask(this, 2))
        executor.execute(AttributeTask(this, 1))
    }

    fun shutdown() {
        // Queued work is dropped and the running task is interrupted.
        executor.shutdownNow()
    }

    companion object {
        /** The form of DATE attribute values and of the dates that conditions compare with. */
        val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)

        private const val KEY_ATTRIBUTES = "attributes"

        @JvmStatic
        fun loadAttributes(self: AttributeManager) {
            // When nothing is stored, no send is started from here.
            val stored = self.sharedPreferences.getString(KEY_ATTRIBUTES, null) ?: return
            try {
                val array = JSONArray(stored)
                for (i in 0 until array.length()) {
                    val attribute = Attribute().apply { fromJSON(array.getJSONObject(i)) }
                    self.pendingAttributes[attribute.getUniqueKey()] = attribute
                }
            } catch (e: Exception) {
                self.logger?.e("Failed to read stored attributes", e)
            }
            syncAttributes(self)
        }

        /** Sends what is pending unless a send is on its way; what was sent and not changed since leaves. */
        @JvmStatic
        fun syncAttributes(self: AttributeManager) {
            // isSyncing allows only one request at a time.
            if (self.isSyncing || self.pendingAttributes.isEmpty()) return
            val requestManager = self.requestManager ?: return
            self.isSyncing = true
            // sorted returns a copy, so values set while the request runs do not change what is
            // sent.
            requestManager.sendAttributesAsync(self.pendingAttributes.values.sorted()) { sent, error ->
                self.executor.execute {
                    self.isSyncing = false
                    // On error the attributes stay pending and are not retried from here.
                    if (error != null) {
                        self.logger?.e("Unable to send attributes, $error")
                    } else if (!sent.isNullOrEmpty()) {
                        // A key is removed only if it still holds the sent value. A value set
                        // during the send stays pending and goes out on the next pass.
                        sent.forEach { self.pendingAttributes.remove(it.getUniqueKey(), it) }
                        saveAttributes(self)
                        syncAttributes(self)
                    }
                }
            }
        }

        @JvmStatic
        fun saveAttributes(self: AttributeManager) {
            val array = JSONArray()
            self.pendingAttributes.values.forEach { array.put(it.toJSON()) }
            self.sharedPreferences.edit().putString(KEY_ATTRIBUTES, array.toString()).apply()
        }
    }
}
