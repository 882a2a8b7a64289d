/*
 * Turns push campaign payloads into system notifications and keeps a JSON list of the shown
 * messages in a private file so they can be posted again later. Payloads arrive from Firebase data
 * under the "grow" key or from local triggers. Both sources go through displayNotification,
 * showNotification and initNotificationLayout, and on success persistMessageAsync queues a file
 * write. A tap comes back as the app's launch Intent carrying extras, which processIntent reads
 * through onActivityCreated or onNewIntent: it queues cancel-and-delete, reports the open, opens
 * any URL and shows the landing page now or once setApplicationActive(true) arrives. Cache file
 * reads and writes only happen in tasks posted to one HandlerThread, so they run one after
 * another.
 */
package ai.meldavex.push

import ai.meldavex.Configuration
import ai.meldavex.Receiver
import ai.meldavex.campaign.CampaignManager
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.grow.R
import ai.meldavex.inapp.InAppController
import ai.meldavex.util.ActivityLifecycleMonitor
import ai.meldavex.util.Logger
import ai.meldavex.util.openUrl
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import app.core2.NotificationChannels
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

/**
 * Collaborators are nullable vars so shutdown can drop them, and every call on them uses a safe
 * call, so a missing one just skips that step (events, errors, asset downloads, logging) instead
 * of failing.
 */
internal open class PushManager(
    val configuration: Configuration,
    var eventManager: CampaignEventManager? = null,
    var inAppController: InAppController? = null,
    var deviceInfoManager: DeviceInfoManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    var campaignManager: CampaignManager? = null,
    var isApplicationActive: Boolean = false,
    var logger: Logger? = null,
    private val context: Context
) : ActivityLifecycleMonitor.ActivityListener {
    /**
     * Holds a single landing id from a notification tapped while the app was inactive; a second
     * such tap before the app becomes active overwrites the first.
     */
    private var landingIdToDisplayOnForeground: String? = null
    /**
     * Backed by the HandlerThread started in init; posted tasks run in posting order on that one
     * thread, so persist, delete and redisplay never touch the cache file at the same time.
     */
    private val handler: Handler

    init {
        val thread = HandlerThread("GrowPushManagerThread")
        thread.start()
        handler = Handler(thread.looper)
    }

    /**
     * The image is downloaded synchronously on the caller's thread, and any failure is reported as
     * a campaign error, after which the notification is built as text only.
     */
    private fun initNotificationLayout(builder: NotificationCompat.Builder, message: PushMessage, context: Context) {
        var image: Bitmap? = null
        val imageUrl = message.notification.imageUrl
        if (imageUrl != null) {
            try {
                image = downloadImage(imageUrl)
            } catch (throwable: Throwable) {
                eventManager?.sendCampaignError(
                    message.id,
                    "Failed to display notification image, $throwable"
                )
            }
        }

        // On API 24 and above both collapsed and expanded RemoteViews are filled with the title
        // and body, choosing the image or text layout pair; older versions fall back to
        // BigPictureStyle with the body as summary, or BigTextStyle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentView: RemoteViews
            val expandedContentView: RemoteViews
            if (image != null) {
                contentView = RemoteViews(context.packageName, R.layout.notification_image_normal_layout)
                expandedContentView = RemoteViews(context.packageName, R.layout.notification_image_expanded_layout)

                contentView.setImageViewBitmap(R.id.notification_image, image)
                expandedContentView.setImageViewBitmap(R.id.notification_image, image)
            } else {
                contentView = RemoteViews(context.packageName, R.layout.notification_text_normal_layout)
                expandedContentView = RemoteViews(context.packageName, R.layout.notification_text_expanded_layout)
            }
            contentView.setTextViewText(R.id.notification_title, message.notification.title)
            contentView.setTextViewText(R.id.notification_info, message.notification.body)
            expandedContentView.setTextViewText(R.id.notification_title_expanded, message.notification.title)
            expandedContentView.setTextViewText(R.id.notification_info_expanded, message.notification.body)
            builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())
            builder.setCustomBigContentView(expandedContentView)
            builder.setCustomContentView(contentView)
        } else {
            val notificationStyle: NotificationCompat.Style
            if (image != null) {
                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                notificationStyle = bigPictureStyle
                bigPictureStyle.setSummaryText(message.notification.body)
                bigPictureStyle.bigPicture(image)
            } else {
                val bigTextStyle = NotificationCompat.BigTextStyle()
                notificationStyle = bigTextStyle
                bigTextStyle.bigText(message.notification.body)
            }
            builder.setStyle(notificationStyle)
        }
    }

    @SuppressLint("MissingPermission")
    private fun showNotification(message: PushMessage, context: Context): Boolean {
        // Posts to growChannelId, so on Android 8 and above createNotificationChannel must have
        // registered that id beforehand for the notification to appear.
        val builder = NotificationCompat.Builder(context, growChannelId)
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)
        // Tapping does not remove the notification here; processIntent cancels it through
        // deleteNotificationAsync, which also removes it from the cache file.
        builder.setAutoCancel(false)

        builder.setWhen(message.dateReceived)
        builder.setContentTitle(message.notification.title)
        builder.setContentText(message.notification.body)
        // getIdentifier returns 0 when the app has no drawable with the growNotificationIcon name,
        // and the app's own icon is used instead.
        val iconResourceId = context.resources.getIdentifier(
            growNotificationIcon, "drawable", context.packageName
        )
        builder.setSmallIcon(if (iconResourceId == 0) context.applicationInfo.icon else iconResourceId)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        initNotificationLayout(builder, message, context)
        val intent = createContentActivityIntent(context, message)
        builder.setExtras(intent.extras)
        // PendingIntent equality ignores extras, so the message hash as request code keeps the
        // intents of different messages apart; FLAG_ONE_SHOT lets each be sent once.
        builder.setContentIntent(createPendingActivityIntent(context, message.hashCode(), intent))

        // Deletion intent
        builder.setDeleteIntent(
            Receiver.createPushMessageDismissedPendingIntent(
                context, message.id, message.tag
            )
        )
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        if (notificationManager != null) {
            // The notification key is the tag plus message.id.hashCode(), the same pair
            // handlePushData cancels and isMessageDisplayed looks for; posting the same pair again
            // replaces the earlier notification.
            val tag = message.tag
            if (tag != null) {
                notificationManager.notify(
                    tag, message.id.hashCode(),
                    builder.build()
                )
            } else {
                notificationManager.notify(
                    message.id.hashCode(),
                    builder.build()
                )
            }
            // True only means notify was called; a missing NotificationManager is the only false
            // case, and it sends no campaign error.
            return true
        } else {
            return false
        }
    }

    private fun createContentActivityIntent(context: Context, message: PushMessage): Intent {
        // Null when the package has no launchable activity; an empty Intent is used then and the
        // problem is reported as a campaign error.
        var intent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (intent == null) {
            intent = Intent()
            eventManager?.sendCampaignError(message.id, "Can't set launch Intent on notification")
        }

        // With keepLauncherActivity only NEW_TASK is added, so an existing task is brought
        // forward; otherwise CLEAR_TASK also empties that task before the launcher activity
        // starts.
        intent.addFlags(if (configuration.keepLauncherActivity) Intent.FLAG_ACTIVITY_NEW_TASK else Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // These extras are what processIntent reads back when the notification is tapped.
        intent.putExtra(extraIsStartedFromNotification, true)
        intent.putExtra(extraMessageId, message.id)
        intent.putExtra(extraTag, message.tag)
        intent.putExtra(extraOpeningUrl, message.openingUrl)
        intent.putExtra(extraLandingPageId, message.landingId)
        return intent
    }

    private fun createPendingActivityIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent {
        return PendingIntent.getActivity(
            context, requestCode, intent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Read-modify-write of the whole list: every entry whose id and tag both match is removed (a
     * null tag matches only a null tag), then the file is rewritten even if nothing matched.
     * removeAt(i--) followed by i++ keeps the index on the element that slid into the freed slot:
     * deleting A from [A, A, B] removes at 0 twice, then keeps B.
     */
    private fun deleteMessage(id: String, tag: String?): Boolean {
        val messages = loadMessages()
        var i = 0
        while (i < messages.size) {
            val message = messages[i]
            if (message.id == id && message.tag == tag) {
                messages.removeAt(i--)
            }
            i++
        }
        // MODE_PRIVATE truncates the file, so the serialized list replaces the old content
        // entirely.
        val outputStream = context.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE)
        try {
            if (outputStream == null) {
                logger?.e(FAILED_TO_DELETE_MESSAGE)
                return false
            }
            val serialized = Json.encodeToString(messages)
            BufferedWriter(OutputStreamWriter(outputStream, Charsets.UTF_8), 8192).use { file -> file.write(serialized) }
            return true
        } catch (e: Exception) {
            logger?.e(FAILED_TO_DELETE_MESSAGE, e)
            return false
        }
    }

    /**
     * A null deviceInfoManager counts as notifications not allowed. trackDisplay is false for
     * redisplay, so reposted messages send no displayed event and no local trigger callback.
     * Landing assets are requested only after a successful post; the local trigger hears of a
     * failure only on the not-allowed branch.
     */
    private fun displayNotification(message: PushMessage, trackDisplay: Boolean): Boolean {
        val allowed = deviceInfoManager?.notificationsAllowed ?: false
        if (allowed) {
            if (showNotification(message, context)) {
                if (trackDisplay) {
                    eventManager?.sendCampaignDisplayed(message.id)
                    val localTriggerId = message.localTriggerId
                    if (localTriggerId != null) {
                        localTriggerManager?.onMessageDisplayed(localTriggerId)
                    }
                }

                val landingId = message.landingId
                if (landingId != null) {
                    inAppController?.downloadAssets(landingId)
                }
                return true
            }
        } else {
            eventManager?.sendCampaignError(message.id, "Notifications are not allowed")
            val localTriggerId = message.localTriggerId
            if (localTriggerId != null) {
                localTriggerManager?.onMessageNotDisplayed(localTriggerId)
            }
        }
        return false
    }

    @Throws(Exception::class)
    private fun downloadImage(url: String): Bitmap {
        // Blocking HTTP GET on the calling thread; a non-200 status throws before the body is
        // read.
        val connection = URL(url).openConnection() as HttpURLConnection
        if (connection.responseCode != 200) {
            throw Exception("server responded with code " + connection.responseCode)
        }

        val output: ByteArrayOutputStream
        connection.inputStream.use { input ->
            output = ByteArrayOutputStream()
            val buffer = ByteArray(4096)
            var count: Int
            while ((input.read(buffer).also { count = it }) != -1) {
                output.write(buffer, 0, count)
            }
        }

        val bytes = output.toByteArray()
        // The limit is checked on the complete body: 1,048,576 bytes passes, 1,048,577 throws.
        if (bytes.size > imageMaxSize) {
            throw Exception("image size is " + bytes.size + "B but the maximum size allowed is " + imageMaxSize + "B")
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Matches on the id hash; a null message tag matches an active notification with any tag,
     * while a set tag must be equal. So a message with tag null and id "x" counts as shown if "x"
     * is posted under tag "t".
     */
    private fun isMessageDisplayed(message: PushMessage, notificationManager: NotificationManager?): Boolean {
        if (notificationManager == null) {
            return false
        }
        val activeNotifications = notificationManager.activeNotifications ?: return false
        for (activeNotification in activeNotifications) {
            if (activeNotification.id == message.id.hashCode() &&
                (message.tag == null || message.tag == activeNotification.tag)
            ) {
                return true
            }
        }
        return false
    }

    /**
     * A missing file, as before the first write, silently gives an empty list; an unreadable or
     * unparsable file is logged and also treated as empty, so the next persist rewrites the file
     * with only the new message.
     */
    private fun loadMessages(): MutableList<PushMessage> {
        return try {
            val inputStream = context.openFileInput(CACHE_FILENAME)
            if (inputStream == null) {
                logger?.e("Failed to open push messages file")
                return mutableListOf()
            }
            val reader = BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8192)
            val serialized = reader.use { it.readText() }
            Json.decodeFromString<MutableList<PushMessage>>(serialized)
        } catch (e: FileNotFoundException) {
            mutableListOf()
        } catch (e: Exception) {
            logger?.e("Failed to read push messages from file", e)
            mutableListOf()
        }
    }

    /**
     * Removes any entry with the same id and tag and appends the new one at the end, so after a
     * successful write each id and tag pair occurs once, in the order last persisted.
     */
    private fun persistMessage(message: PushMessage): Boolean {
        val messages = loadMessages()
        var i = 0
        while (i < messages.size) {
            val msg = messages[i]
            if (msg.id == message.id && msg.tag == message.tag) {
                messages.removeAt(i--)
            }
            i++
        }
        messages.add(message)
        val fos = context.openFileOutput(CACHE_FILENAME, Context.MODE_PRIVATE)
        try {
            if (fos == null) {
                logger?.e(FAILED_TO_PERSIST_MESSAGES)
                return false
            }
            val serializedMessages = Json.encodeToString(messages)
            BufferedWriter(OutputStreamWriter(fos, Charsets.UTF_8), 8192).use { writer ->
                writer.write(serializedMessages)
            }
            return true
        } catch (e: Exception) {
            logger?.e(FAILED_TO_PERSIST_MESSAGES, e)
            return false
        }
    }

    /**
     * Moves the file write off the caller's thread and orders it with pending deletes on the
     * handler thread.
     */
    private fun persistMessageAsync(message: PushMessage) {
        handler.post { handlePushMessage(this, message) }
    }

    /**
     * Only intents marked by createContentActivityIntent are handled, and nothing happens without
     * a message id. A URL that fails to open is reported but does not stop the landing page step.
     */
    private fun processIntent(intent: Intent) {
        if (!intent.getBooleanExtra(extraIsStartedFromNotification, false)) {
            return
        }

        val pushId = intent.getStringExtra(extraMessageId)
        if (pushId != null) {
            deleteNotificationAsync(pushId, intent.getStringExtra(extraTag))
            eventManager?.sendCampaignActionOpen(pushId)

            val openingUrl = intent.getStringExtra(extraOpeningUrl)
            if (openingUrl != null) {
                try {
                    openUrl(openingUrl, context)
                } catch (e: Throwable) {
                    eventManager?.sendCampaignError(
                        pushId,
                        "couldn't open url $openingUrl, $e"
                    )
                }
            }

            val landingId = intent.getStringExtra(extraLandingPageId)
            if (landingId != null) {
                // An inactive app keeps the id until setApplicationActive(true) shows it.
                if (isApplicationActive) {
                    inAppController?.forceDisplayMessage(landingId)
                } else {
                    landingIdToDisplayOnForeground = landingId
                }
            }
        }
    }

    /**
     * Posts again every stored message not currently active, without tracking; the file itself is
     * left unchanged.
     */
    private fun redisplayPersistedMessages() {
        val messages = loadMessages()
        if (messages.isEmpty()) return
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
        for (message in messages) {
            if (isMessageDisplayed(message, notificationManager)) continue
            displayNotification(message, false)
        }
    }

    /**
     * Only acts on API 26 and above. The name is the configured one or the app label; the
     * NotificationChannels calls adjust the channel before it is registered.
     */
    @Synchronized
    fun createNotificationChannel(context: Context, channelId: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            NotificationChannels.ensureChannels()
            val channel = NotificationChannel(
                channelId,
                configuration.notificationChannelName ?: context.applicationInfo.loadLabel(context.packageManager),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            NotificationChannels.setChannelLightColor(channel)
            NotificationChannels.setChannelVibration(channel)
            NotificationChannels.enableChannelLights(channel)
            NotificationChannels.setChannelBadge(channel)
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            )
            notificationManager.createNotificationChannel(channel)
        }
    }

    /**
     * Cancel and cache removal both run later on the handler thread through handlePushData.
     */
    internal fun deleteNotificationAsync(messageId: String, tag: String?) {
        handler.post { handlePushData(this, messageId, tag) }
    }

    /**
     * The message comes from the stored campaign's contents.grow; dateReceived is stamped with the
     * current time and localTriggerId is set to messageId, so displayNotification can report
     * display or non-display to the local trigger manager.
     */
    @Synchronized
    internal open fun displayLocalTriggerNotification(messageId: String) {
        val campaign = campaignManager?.getMessage(messageId)
        if (campaign == null) {
            eventManager?.sendCampaignError(messageId, "Push campaign not found")
            return
        }

        val message = campaign.contents.grow
        if (message == null) {
            eventManager?.sendCampaignError(messageId, "Push message definition not found")
            return
        }

        message.dateReceived = Date().time
        message.localTriggerId = messageId
        if (displayNotification(message, true)) {
            persistMessageAsync(message)
        }
    }

    internal fun onNewIntent(intent: Intent?) {
        // Check if we got a new intent
        if (intent != null) {
            processIntent(intent)
        }
    }

    /**
     * Messages without a "grow" data entry are ignored. setInternalInfoAsync is requested for each
     * grow payload before parsing. DownloadAssetsException is logged with its own message; any
     * other exception, decoding errors included, is logged as a parse failure and the payload is
     * dropped.
     */
    @Synchronized
    internal fun processFirebaseMessage(firebaseMessage: RemoteMessage) {
        val payload = firebaseMessage.data["grow"]
        if (payload == null) {
            logger?.d("Received a non-Grow Firebase message, will not handle it.")
            return
        }
        logger?.d("Received Grow Firebase message with payload:\n$payload")
        deviceInfoManager?.setInternalInfoAsync()
        try {
            val message = Json.decodeFromString<PushMessage>(payload)
            if (displayNotification(message, true)) {
                persistMessageAsync(message)
            }
        } catch (e: InAppController.DownloadAssetsException) {
            logger?.e("Unable to download landing page from payload $payload", e)
            return
        } catch (e: Exception) {
            logger?.e("Failed to parse FCM message from payload $payload", e)
            return
        }
    }

    internal fun redisplayPersistedMessagesAsync() {
        handler.post { redisplayPersistedMessages() }
    }

    /**
     * An activity rebuilt from saved state still carries its original intent, so skipping it keeps
     * the same tap from being handled twice.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return

        val intent = activity.intent
        processIntent(intent)
    }

    /**
     * Only a change of state does work; becoming active shows the deferred landing page once and
     * clears it.
     */
    internal fun setApplicationActive(active: Boolean) {
        if (isApplicationActive == active) {
            return
        }
        isApplicationActive = active

        if (isApplicationActive) {
            val landingId = landingIdToDisplayOnForeground
            if (landingId != null) {
                landingIdToDisplayOnForeground = null
                inAppController?.forceDisplayMessage(landingId)
            }
        }
    }

    /**
     * The handler thread keeps running; tasks already queued still execute, but with collaborators
     * null they skip events and logging.
     */
    @Synchronized
    fun shutdown() {
        logger = null
        inAppController = null
        eventManager = null
        deviceInfoManager = null
        localTriggerManager = null
        campaignManager = null
    }

    companion object {
        const val growChannelId = "ai.meldavex.grow.channelId"
        private const val extraTag = "Tag"
        private const val extraOpeningUrl = "OpeningUrl"
        const val extraLandingPageId = "LandingPageId"
        const val extraIsStartedFromNotification = "IsStartedFromNotification"
        const val extraMessageId = "MessageId"
        /**
         * Lives in the app's private files directory through openFileInput and openFileOutput.
         */
        const val CACHE_FILENAME = "push_cache.grow"
        const val FAILED_TO_DELETE_MESSAGE = "Failed to delete push messages"
        const val FAILED_TO_PERSIST_MESSAGES = "Failed to persist push messages"
        private const val imageMaxSize = 1024 * 1024 // 1 MB
        private const val growNotificationIcon = "ic_grow_notification"

        /** The body of persistMessageAsync, on the push handler's thread. */
        @JvmStatic
        fun handlePushMessage(self: PushManager, message: PushMessage) {
            self.persistMessage(message)
        }

        /** The body of deleteNotificationAsync, on the push handler's thread. */
        @JvmStatic
        fun handlePushData(self: PushManager, messageId: String, tag: String?) {
            // The file entry is removed even when no NotificationManager is available.
            val notificationManager =
                self.context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
            if (notificationManager != null) {
                if (tag != null) {
                    notificationManager.cancel(tag, messageId.hashCode())
                } else {
                    notificationManager.cancel(messageId.hashCode())
                }
            }
            self.deleteMessage(messageId, tag)
        }
    }
}
