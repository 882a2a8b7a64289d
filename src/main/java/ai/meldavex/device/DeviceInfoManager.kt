/*
 * Gathers device attributes (form factor, manufacturer, model, OS version, language, time zone,
 * push token and notification, analytics and tracking settings) into one mutable DeviceInfo and
 * uploads it through requestManager. Public setters write the new value to defaultsManager on the
 * caller's thread, then post the change to a private HandlerThread, where every read and write of
 * pendingInfo, lastInfo and the schedule flag happens. Changes made within timeWindow milliseconds
 * are sent together in one request. Coming to the foreground refreshes the locale, time zone and
 * push token. shutdown ends the worker thread.
 */
package ai.meldavex.device

import ai.meldavex.Configuration
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.network.RequestManager
import ai.meldavex.push.PushManager
import ai.meldavex.util.ActivityLifecycleMonitor
import ai.meldavex.util.Logger
import android.app.AppOpsManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import androidx.annotation.RequiresApi
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal open class DeviceInfoManager(
    configuration: Configuration,
    var context: Context,
    private var timeWindow: Long = 5000,
    var requestManager: RequestManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var logger: Logger? = null
) : ActivityLifecycleMonitor.ForegroundListener {

    /**
     * Runs on the dedicated background looper; every block posted here runs in turn, which keeps
     * pendingInfo and the flags below consistent without locks.
     */
    private val handler: Handler
    /**
     * Holds the latest known state and is changed in place on the handler thread; the push token,
     * push type and notification fields start null until setInternalInfoAsync or
     * setFirebasePushToken fills them.
     */
    private val pendingInfo: DeviceInfo
    val defaultsManager: DefaultsManager

    /**
     * True while a delayed sendInfo is queued or a request is in flight, so further changes only
     * edit pendingInfo and ride along with that send.
     */
    private var isSendDeviceInfoScheduled = false
    /**
     * Snapshot of the last upload the server accepted; sendInfo compares it with pendingInfo to
     * skip sending when nothing changed.
     */
    private var lastInfo: DeviceInfo? = null

    /**
     * The thread must be started before its looper is read for the handler.
     */
    init {
        val thread = HandlerThread("GrowDeviceInfoThread")
        thread.start()
        handler = Handler(thread.looper)
        val sharedPreferences = context.getSharedPreferences(
            "GrowPreferences", Context.MODE_PRIVATE
        )
        defaultsManager =
            DefaultsManager(configuration.isAnalyticsEnabledByDefault, sharedPreferences)
        pendingInfo = DeviceInfo(
            type,
            Build.MANUFACTURER,
            Build.MODEL,
            defaultsManager.analyticsEnabled,
            null,
            null,
            null,
            osVersion,
            language,
            timeZoneOffset,
            timeZoneId,
            if (defaultsManager.analyticsEnabled) defaultsManager.userId else null,
            defaultsManager.trackingAllowed
        )
    }

    /**
     * A false result from postDelayed means the looper no longer accepts work, for example after
     * shutdown.
     */
    private fun postSendInfoDelayed(): Boolean {
        val posted = handler.postDelayed({ sendInfo() }, timeWindow)
        if (!posted) {
            logger?.e("Failed to schedule device info sending")
        }
        return posted
    }

    /**
     * Coalesces changes: with timeWindow 5000, setUserId at 0 s and setTrackingAllowed at 2 s give
     * one send at about 5 s that carries both.
     */
    private fun scheduleSendInfo() {
        if (isSendDeviceInfoScheduled) {
            return
        }
        // The flag is set only if posting worked, so a failed post leaves later changes free to
        // try again.
        if (postSendInfoDelayed()) {
            isSendDeviceInfoScheduled = true
        }
    }

    /**
     * Sends a copy so that edits to pendingInfo during the request do not change what is recorded
     * as lastInfo.
     */
    private fun sendInfo() {
        // Once nothing has changed since the last accepted upload, the send loop stops and the
        // next change starts a new window.
        if (pendingInfo == lastInfo) {
            isSendDeviceInfoScheduled = false
            return
        }
        val info = pendingInfo.copy()
        requestManager?.sendDeviceInfoAsync(info) { isSuccessful: Boolean, error: String? ->
            handler.post {
                // The callback is handed back to the handler thread, since it may arrive on
                // another thread and changes shared state.
                if (error != null) {
                    isSendDeviceInfoScheduled = false
                    logger?.e("Unable to send device info to server: $error")
                    return@post
                }
                if (isSuccessful) {
                    lastInfo = info
                }
                // Whether the server accepted the data or not, another check is queued. Changes
                // made during the request are sent then, and a rejected upload (not successful, no
                // error) is tried again after timeWindow.
                postSendInfoDelayed()
            }
        }
    }

    override fun onForegroundStateChanged(inForeground: Boolean) {
        if (inForeground) {
            setInternalInfoAsync()
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the settings screen start from a non-Activity context. The
     * package extra uses the API 26+ name, and older releases expect the package name and uid.
     */
    open fun openNotificationSettingsIfNeeded() {
        if (!notificationsAllowed) {
            val intent = Intent()
            intent.apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                if (Build.VERSION.SDK_INT >= 26) {
                    putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                } else {
                    putExtra("app_package", context.packageName)
                    putExtra("app_uid", context.applicationInfo.uid)
                }
            }
            context.startActivity(intent)
        }
    }

    /**
     * A labelRes of 0 means the label is a literal rather than a string resource.
     */
    val applicationName: String
        get() {
            val applicationInfo = context.applicationInfo
            val stringId = applicationInfo.labelRes
            return if (stringId == 0) {
                applicationInfo.nonLocalizedLabel.toString()
            } else {
                context.getString(stringId)
            }
        }

    /**
     * From API 26 both the app-wide switch and the SDK channel must be on.
     */
    open val notificationsAllowed: Boolean
        get() {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return allNotificationsEnabled && notificationChannelEnabled
                } else {
                    // Before API 26 the OP_POST_NOTIFICATION app op is queried reflectively
                    val appOpsManager =
                        context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
                    val uid = context.applicationInfo.uid
                    val packageName = context.applicationContext.packageName
                    val appOpsClass = Class.forName(AppOpsManager::class.java.name)
                    val checkOpNoThrowMethod = appOpsClass.getMethod(
                        "checkOpNoThrow",
                        Integer.TYPE,
                        Integer.TYPE,
                        String::class.java
                    )
                    val opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
                        .get(Int::class.java)
                    val value = checkOpNoThrowMethod.invoke(
                        appOpsManager,
                        opPostNotificationValue as Int,
                        uid,
                        packageName
                    ) as Int
                    // Only MODE_ALLOWED counts; ignored, errored or default modes all read as not
                    // allowed.
                    return value == AppOpsManager.MODE_ALLOWED
                }
            } catch (e: Throwable) {
                logger?.e("Failed to check notifications authorization status", e)
            }
            // Notifications are assumed to be allowed when the check fails
            return true
        }

    private val allNotificationsEnabled: Boolean
        get() {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            return notificationManager.areNotificationsEnabled()
        }

    @get:RequiresApi(api = Build.VERSION_CODES.O)
    private val notificationChannelEnabled: Boolean
        get() {
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The SDK's own channel is looked up; a missing channel counts as disabled.
            val defaultChannel = notificationManager.getNotificationChannel(PushManager.growChannelId)
            return defaultChannel != null && defaultChannel.importance != NotificationManager.IMPORTANCE_NONE
        }

    internal val timeZoneId: String
        get() = TimeZone.getDefault().id

    /**
     * Milliseconds east of UTC including daylight saving: a zone with rawOffset 3 600 000 and
     * dstSavings 3 600 000 gives 7 200 000 in summer and 3 600 000 in winter.
     */
    private val timeZoneOffset: Int
        get() {
            val timeZone = TimeZone.getDefault()
            val dstOffset = if (timeZone.inDaylightTime(Date())) timeZone.dstSavings else 0
            return timeZone.rawOffset + dstOffset
        }

    /**
     * SMALL, NORMAL and undefined (0) report "phone", and LARGE and XLARGE report "tablet",
     * because the size values are ordered.
     */
    internal val type: String
        get() {
            val screenLayout = context.resources.configuration.screenLayout
            val screenSize = screenLayout and android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
            return if (screenSize >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE) {
                "tablet"
            } else {
                "phone"
            }
        }

    private val osVersion: String
        get() = Build.VERSION.RELEASE

    private val language: String
        get() = Locale.getDefault().isO3Language

    fun hasCrashed(): Boolean {
        return defaultsManager.hasCrashed
    }

    open val userId: String?
        get() = defaultsManager.userId

    /**
     * The stored user id is sent only while analytics is enabled. Disabling it clears userId in
     * pendingInfo, and enabling it restores the stored id, which is read before the post.
     */
    open var analyticsEnabled: Boolean
        get() = defaultsManager.analyticsEnabled
        set(enabled) {
            if (enabled == defaultsManager.analyticsEnabled) {
                return
            }
            val userId = if (enabled) defaultsManager.userId else null
            defaultsManager.analyticsEnabled = enabled
            handler.post {
                pendingInfo.analyticsEnabled = enabled
                pendingInfo.userId = userId
                scheduleSendInfo()
                localTriggerManager?.onAnalyticsEnabledChanged(enabled)
            }
            logger?.d("Set analytics " + if (enabled) "enabled" else "disabled")
        }

    open fun setTrackingAllowed(allowed: Boolean) {
        if (allowed == defaultsManager.trackingAllowed) {
            return
        }
        defaultsManager.trackingAllowed = allowed
        handler.post {
            pendingInfo.trackingAllowed = allowed
            scheduleSendInfo()
        }
        logger?.d("Set tracking " + if (allowed) "allowed" else "disallowed")
    }

    fun resetHasCrashed() {
        defaultsManager.hasCrashed = false
    }

    fun setHasCrashed() {
        defaultsManager.hasCrashed = true
    }

    /**
     * The stored id changes right away, but the pending upload only picks it up while analytics is
     * enabled. The logged-in trigger fires at most once per id, based on defaultsManager's record.
     */
    fun setUserId(id: String?) {
        if (id == defaultsManager.userId) {
            return
        }
        defaultsManager.userId = id
        handler.post {
            if (defaultsManager.analyticsEnabled) {
                pendingInfo.userId = id
                scheduleSendInfo()
            }
            id?.let { setUserHasBeenLogged(it) }
        }
        logger?.d("Set user id to \"$id\"")
    }

    private fun setUserHasBeenLogged(id: String) {
        if (!defaultsManager.doesUserHasBeenLogged(id)) {
            defaultsManager.setUserHasBeenLogged(id)
            localTriggerManager?.onUserLoggedIn()
        }
    }

    /**
     * Notification permission is checked again together with the token, so the server sees both at
     * once.
     */
    fun setFirebasePushToken(value: String) {
        if (value == defaultsManager.pushToken) {
            return
        }
        defaultsManager.pushToken = value
        handler.post {
            pendingInfo.notificationsEnabled = notificationsAllowed
            pendingInfo.pushToken = value
            pendingInfo.pushType = PushType.FCM
            scheduleSendInfo()
        }
        logger?.i("Updated FCM push token to \"$value\"")
    }

    /**
     * Acts only on the first permission request. The trigger fires and the request is marked done
     * only when no status is stored yet or the result matches it; a mismatch leaves the request
     * unmarked.
     */
    internal fun updateNotificationPermissionStatusFromPermissionRequestAsync(isAllowed: Boolean) {
        handler.post {
            if (!defaultsManager.postNotificationsPermissionHasAlreadyBeenRequested) {
                if (defaultsManager.notificationsEnabled == null || isAllowed == defaultsManager.notificationsEnabled) {
                    localTriggerManager?.onNotificationsEnabledChanged(isAllowed)
                    defaultsManager.postNotificationsPermissionHasAlreadyBeenRequested = true
                }
            }
        }
    }

    /**
     * The first reading is only stored, with no trigger. Later readings fire
     * onNotificationsEnabledChanged only when the value differs from the stored one.
     */
    private fun updateNotificationPermissionStatusFromSystemSettings(isAllowed: Boolean) {
        var updated = false
        defaultsManager.notificationsEnabled?.let {
            updated = true
            if (it != isAllowed) {
                defaultsManager.notificationsEnabled = isAllowed
                localTriggerManager?.onNotificationsEnabledChanged(isAllowed)
            }
        }
        if (!updated) {
            defaultsManager.notificationsEnabled = isAllowed
        }
    }

    /**
     * The token callback may run outside the handler thread, so only the stored-token fallback is
     * read there, and every pendingInfo edit is posted. Without any token, all three push fields
     * are set to null so the server sees no push setup.
     */
    fun setInternalInfoAsync() {
        getFirebasePushToken { token: String?, error: String? ->
            var actualToken = token
            if (actualToken == null) {
                if (error != null) {
                    logger?.e("Failed to retrieve FCM token, $error")
                } else {
                    logger?.e("Failed to retrieve FCM token")
                }
                // Fall back to the stored push token
                actualToken = defaultsManager.pushToken
            }
            handler.post {
                pendingInfo.type = type
                pendingInfo.language = language
                pendingInfo.osVersion = osVersion
                pendingInfo.timeZone = timeZoneOffset
                pendingInfo.timeZoneId = timeZoneId
                if (actualToken != null) {
                    logger?.i("Current FCM push token \"$actualToken\"")
                    val allowed = notificationsAllowed
                    pendingInfo.notificationsEnabled = allowed
                    pendingInfo.pushToken = actualToken
                    pendingInfo.pushType = PushType.FCM
                    updateNotificationPermissionStatusFromSystemSettings(allowed)
                } else {
                    logger?.i("No FCM push token")
                    pendingInfo.notificationsEnabled = null
                    pendingInfo.pushToken = null
                    pendingInfo.pushType = null
                }
                scheduleSendInfo()
            }
        }
    }

    /**
     * Lets outside callers queue a send check on the handler thread; it does nothing if a send is
     * already scheduled.
     */
    fun scheduleSendInfoAsync() {
        handler.post { scheduleSendInfo() }
    }

    /**
     * Any failure, including the lookup or the token call throwing, is reported through the
     * callback as a null token with the error text.
     */
    private fun getFirebasePushToken(callback: (String?, String?) -> Unit) {
        try {
            // The FirebaseMessaging instance is looked up reflectively
            val firebaseMessaging = FirebaseMessaging::class.java.getDeclaredMethod("getInstance")
                .invoke(null) as FirebaseMessaging
            firebaseMessaging.token.addOnCompleteListener { task: Task<String> ->
                getFirebasePushTokenResult(callback, task)
            }
        } catch (e: Throwable) {
            callback(null, e.toString())
        }
    }

    companion object {
        @JvmStatic
        fun getFirebasePushTokenResult(callback: (String?, String?) -> Unit, task: Task<String>) {
            if (task.isSuccessful) {
                callback(task.result, null)
            } else {
                callback(null, task.exception?.toString())
            }
        }
    }

    /**
     * Runs ahead of any queued work. It drops the collaborators, discards pending sends and stops
     * the looper, and later posts are then refused.
     */
    fun shutdown() {
        handler.postAtFrontOfQueue {
            requestManager = null
            localTriggerManager = null
            logger = null
            handler.removeCallbacksAndMessages(null)
            handler.looper.quit()
        }
    }
}
