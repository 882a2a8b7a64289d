/*
 * Shows in-app messages on a dedicated HandlerThread: the public entry points post work to its
 * handler, and the companion's run functions do that work with the controller passed in
 * explicitly. Pending messages from the campaign manager go onto a stack of ids, which is popped
 * until a message has its assets on disk or can download them. That message is shown through the
 * displayer when nothing else is on screen, display is not paused and the app is active. Assets
 * are fetched through the request manager, unzipped into a per-message folder under the external
 * cache and given bundled fonts, then deleted when the message closes, fails or is dismissed. The
 * id of the message on screen is kept in shared preferences rather than in a field.
 */
package ai.meldavex.inapp

import ai.meldavex.campaign.CampaignManager
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.grow.R
import ai.meldavex.network.RequestManager
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import ai.meldavex.util.Unzipper
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.CountDownLatch

/**
 * The boolean flags start from the constructor values, and a non-null initialDisplayedMessage
 * overwrites the persisted on-screen id during init.
 */
@Suppress("KotlinConstantConditions")
internal open class InAppController(
    val inAppDisplayer: InAppDisplayer,
    private val sharedPreferences: SharedPreferences? = null,
    private var didDisplayScheduledMessage: Boolean = false,
    private var isDisplayingPaused: Boolean = false,
    private var isApplicationActive: Boolean = false,
    initialDisplayedMessage: String? = null,
    initialLogger: Logger? = null,
    var requestManager: RequestManager? = null,
    var eventManager: CampaignEventManager? = null,
    var campaignManager: CampaignManager? = null,
    var localTriggerManager: LocalTriggerManager? = null,
    private val context: Context? = null,
    var networkStateMonitor: NetworkStateMonitor? = null
) {

    /**
     * Forwarding to the displayer makes both log through one instance, so runShutdown setting this
     * to null also silences the displayer.
     */
    var logger: Logger? = initialLogger
        set(value) {
            field = value
            inAppDisplayer.logger = field
        }

    /**
     * Rebuilt from the campaign manager on each displayPendingMessage call; an id is pushed only
     * if it is not already present.
     */
    private val inAppMessageStack: ArrayList<String> = ArrayList()

    /**
     * With no preferences, reads always return null and writes are dropped, so
     * isCurrentlyDisplayingMessage is then always false.
     */
    private var currentlyDisplayedMessage: String?
        get() = sharedPreferences?.getString(KEY_CURRENTLY_DISPLAYED_MESSAGE, null)
        set(value) {
            sharedPreferences
                ?.edit()
                ?.putString(KEY_CURRENTLY_DISPLAYED_MESSAGE, value)
                ?.apply()
        }

    /**
     * All posted work runs one task at a time on this handler's looper, which runShutdown quits.
     */
    private val handler: Handler

    init {
        val thread = HandlerThread("GrowInAppThread").apply { start() }
        handler = Handler(thread.looper)
        // Writing the override first means the displayer below gets either that value or the
        // stored one.
        initialDisplayedMessage?.let { currentlyDisplayedMessage = it }
        inAppDisplayer.setCurrentlyDisplayedMessage(currentlyDisplayedMessage)
    }

    /**
     * The fold treats a file that is already gone as deleted; its combined result is discarded.
     * getInappsDirectory recreates the root folder if it is absent.
     */
    private fun clearAllAssets() {
        getInappsDirectory()?.let { directory ->
            // Tries every entry even after a failed deletion
            directory.walkTopDown().fold(true) { result, file ->
                (file.delete() || !file.exists()) && result
            }
        }
    }

    private fun clearAssets(messageId: String) {
        getMessageDirectory(messageId).deleteRecursively()
    }

    /**
     * Writes each bundled font from raw resources into assets/fonts under the unzipped folder,
     * replacing existing files; does nothing without a context.
     */
    private fun copyFontsToCampaignAssetsUrl(file: File) {
        context?.let {
            val fonts = File(file, "assets/fonts/")
            fonts.mkdirs()
            // Reads in 16 KB chunks until read returns -1 and writes only the bytes actually read.
            fun copy(stream: InputStream, destination: File) {
                FileOutputStream(destination).use { output ->
                    val buffer = ByteArray(16384)
                    var read: Int
                    while (stream.read(buffer).also { read = it } != -1) {
                        output.write(buffer, 0, read)
                    }
                }
            }

            copy(it.resources.openRawResource(R.raw.abrilfatfaceregular), File(fonts, "AbrilFatFace-Regular.otf"))
            copy(it.resources.openRawResource(R.raw.alexbrush_regular), File(fonts, "AlexBrush-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.alfaslabone_regular), File(fonts, "AlfaSlabOne-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.architectsdaughter_regular), File(fonts, "ArchitectsDaughter-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.avantgarde_regular), File(fonts, "Avantgarde-Regular.otf"))
            copy(it.resources.openRawResource(R.raw.avenirltstd_book), File(fonts, "AvenirLTStd-Book.otf"))
            copy(it.resources.openRawResource(R.raw.bigshouldersstencildisplay_regular), File(fonts, "BigShouldersStencilDisplay-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.caveat_regular), File(fonts, "Caveat-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.chango_regular), File(fonts, "Chango-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.genos_regular), File(fonts, "Genos-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.helvetica), File(fonts, "Helvetica.ttf"))
            copy(it.resources.openRawResource(R.raw.lobstertwo_regular), File(fonts, "LobsterTwo-Regular.otf"))
            copy(it.resources.openRawResource(R.raw.londrinashadow_regular), File(fonts, "LondrinaShadow-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.luckiestguy_regular), File(fonts, "LuckiestGuy-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.milonga_regular), File(fonts, "Milonga-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.miltonian_regular), File(fonts, "Miltonian-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.montserrat_regular), File(fonts, "Montserrat-Regular.otf"))
            copy(it.resources.openRawResource(R.raw.opensans_regular), File(fonts, "OpenSans-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.playfairdisplay_regular), File(fonts, "PlayfairDisplay-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.proximanovaalt_regular), File(fonts, "ProximaNovaAlt-Regular.otf"))
            copy(it.resources.openRawResource(R.raw.proximanovaalt_regular), File(fonts, "ProximaNovaAlt-Regular.otf"))
            copy(it.resources.openRawResource(R.raw.raleway_regular), File(fonts, "Raleway-Regular.ttf"))
            copy(it.resources.openRawResource(R.raw.shadowsintolight_regular), File(fonts, "ShadowsIntoLight-Regular.ttf"))

        }
    }

    /**
     * Only scheduled displays set didDisplayScheduledMessage, which blocks further scheduled
     * displays until resetDidDisplayMessage clears it.
     */
    private fun displayMessage(messageId: String, scheduled: Boolean = true) {
        if (scheduled) {
            didDisplayScheduledMessage = true
        }
        // Recorded before display so that isCurrentlyDisplayingMessage is already true while the
        // displayer works.
        currentlyDisplayedMessage = messageId
        inAppDisplayer.display(
            messageId,
            { setMessageDisplayed(messageId) },
            {
                // Close and error cleanup are posted before the next pending check, so on the
                // single handler thread the cleanup finishes first.
                setMessageClosed(messageId)
                displayPendingMessageAsync()
            },
            {
                errorDescription ->
                setMessageError(messageId, errorDescription)
                displayPendingMessageAsync()
            }
        )
    }

    private fun displayPendingMessage() {
        logger?.d("displayPendingMessage")
        // A null campaign manager leaves the stack as it was; the next pop then works only on ids
        // already there.
        campaignManager?.pendingInAppMessages?.forEach {
            if (!inAppMessageStack.contains(it.id)) {
                InAppMessageStackKt.push(inAppMessageStack, it.id)
            }
        }

        // Each download failure reports one error for that id and moves on; the loop ends on an id
        // whose assets are ready or on null when the stack is empty.
        var messageId = InAppMessageStackKt.pop(inAppMessageStack)
        while (messageId != null) {
            try {
                downloadAssets(messageId)
                break
            } catch (throwable: Throwable) {
                sendCampaignError(messageId, "Unable to download in-app message assets, ${throwable.message}")
                messageId = InAppMessageStackKt.pop(inAppMessageStack)
            }
        }

        messageId?.let {
            val campaign = campaignManager?.getMessage(messageId)
            val isMessageWithTrigger = campaign?.hasTrigger ?: false

            // The second argument is true only when the campaign is known and has no trigger; for
            // an unknown campaign the display is not treated as scheduled.
            if (!isCurrentlyDisplayingMessage() && !didDisplayScheduledMessage && !isDisplayingPaused && isApplicationActive) {
                displayMessage(messageId, campaign?.hasTrigger == false)
            } else {
                // A triggered message is forced past these conditions; an untriggered one stays
                // off the stack until the next call pushes it again from the pending list.
                if (isMessageWithTrigger) {
                    forceDisplayMessage(messageId)
                }
            }

        }
    }

    /**
     * A folder without index.html counts as missing, so a partial extraction is downloaded again.
     */
    private fun doAssetsExists(messageId: String): Boolean {
        return File(getMessageDirectory(messageId), "index.html").exists()
    }

    /**
     * Creates the folder on first use; returns null when there is no context.
     */
    private fun getInappsDirectory(): File? {
        return context?.let {
            val inAppsDir = File(it.externalCacheDir, INAPP_DIRECTORY_NAME)
            if (!inAppsDir.exists()) {
                inAppsDir.mkdirs()
            }
            inAppsDir
        }
    }

    private fun isCurrentlyDisplayingMessage(): Boolean {
        return currentlyDisplayedMessage != null
    }

    /**
     * Triggered messages are never marked shown, so they can be displayed again; an unknown
     * message is handled as untriggered.
     */
    private fun markMessageAsShown(messageId: String) {
        val message = campaignManager?.getMessage(messageId)
        val isMessageWithTrigger = message?.hasTrigger ?: false
        if (!isMessageWithTrigger) {
            campaignManager?.markAsShown(messageId)
        }
    }

    /**
     * Keeps the flag set while a message is still on screen, so going to the background
     * mid-display does not re-enable scheduled displays.
     */
    private fun resetDidDisplayMessage() {
        if (!isCurrentlyDisplayingMessage()) {
            didDisplayScheduledMessage = false
        }
    }

    /**
     * The campaign manager's error mark limits the error event to one per message; without a
     * campaign manager nothing is sent.
     */
    private fun sendCampaignError(messageId: String, description: String) {
        campaignManager?.let {
            if (!it.isMarkedAsError(messageId)) {
                eventManager?.sendCampaignError(messageId, description)
                it.markAsError(messageId)
            }
        }
    }

    private fun setMessageClosed(messageId: String) {
        handler.post(InAppControllerStringTask(this, messageId, 0))
    }

    private fun setMessageDisplayed(messageId: String) {
        eventManager?.sendCampaignDisplayed(messageId)
        localTriggerManager?.onMessageDisplayed(messageId)
    }

    private fun setMessageError(messageId: String, description: String) {
        handler.post(InAppStateTask(this, messageId, description, 1))
    }

    fun checkCampaignDismissed() {
        handler.post(InAppControllerTask(this, 1))
    }

    fun displayPendingMessageAsync() {
        handler.post(InAppControllerTask(this, 4))
    }

    fun displayPendingMessageIfNeeded() {
        handler.post(InAppControllerTask(this, 2))
    }

    /**
     * Blocks the calling thread on the latch until the request callback runs, then rethrows any
     * failure recorded there.
     */
    fun downloadAssets(messageId: String) {
        if (doAssetsExists(messageId)) {
            logger?.d("Assets already exists for message $messageId")
            return
        }

        // A null monitor skips this check, and the download is attempted anyway.
        if (networkStateMonitor?.isConnected == false) {
            throw DownloadAssetsException("no internet connection")
        }

        // A description from the request wins over any file. A failed unzip clears the partial
        // folder, the archive is deleted after either unzip outcome, and every branch sets failure
        // or extracts.
        var failure: String? = null
        val latch = CountDownLatch(1)
        requestManager?.run {
            getCampaignAssets(messageId) { file, description ->
                description?.let {
                    failure = it
                } ?: run {
                    file?.let {
                        try {
                            val directory = getMessageDirectory(messageId)
                            val unzipper = Unzipper(it.absolutePath, directory.absolutePath)
                            if (unzipper.unzip()) {
                                copyFontsToCampaignAssetsUrl(directory)
                            } else {
                                failure = "an error occurred while unzipping archive"
                                clearAssets(messageId)
                            }
                            it.delete()
                        } catch (t: Throwable) {
                            failure = "an error occurred while saving assets"
                        }
                    } ?: run {
                        failure = "no asset returned"
                    }
                }
                latch.countDown()
            }
        }

        latch.await()
        // Turns the callback's failure into an exception on the waiting thread, where callers
        // report it through sendCampaignError.
        failure?.let {
            throw DownloadAssetsException(it)
        }
    }

    /**
     * Inactive apps are rejected at once on the caller's thread, without posting, and the trigger
     * manager is told the message was not shown.
     */
    open fun forceDisplayMessage(messageId: String) {
        logger?.d("forceDisplayMessage($messageId)")
        if (!isApplicationActive) {
            logger?.d("In-app message $messageId will not be displayed because application is not active")
            localTriggerManager?.onMessageNotDisplayed(messageId)
            return
        }

        handler.post(InAppControllerStringTask(this, messageId, 1))
    }

    /**
     * The folder name comes from Unzipper.getSafeFileName applied to the id, not from the raw id.
     */
    fun getMessageDirectory(messageId: String): File = File(getInappsDirectory(), Unzipper.getSafeFileName(messageId))

    fun pauseDisplaying() {
        handler.post(InAppControllerTask(this, 6))
    }

    fun resetDidDisplayMessageAsync() {
        handler.post(InAppControllerTask(this, 5))
    }

    fun resumeDisplaying() {
        handler.post(InAppControllerTask(this, 3))
    }

    /**
     * The flag changes at once on the caller's thread and a repeated value is ignored; only the
     * reaction is posted. For example, active true then true posts one task.
     */
    fun setApplicationActive(active: Boolean) {
        if (isApplicationActive == active) return

        isApplicationActive = active
        handler.post { runSetApplicationActive(active, this) }
    }

    fun shutdown() {
        // Jumps the queue so shutdown runs before queued work, whose callbacks it then removes.
        handler.postAtFrontOfQueue(InAppControllerTask(this, 0))
    }

    class DownloadAssetsException(description: String) : Exception(description)

    companion object {
        private const val KEY_CURRENTLY_DISPLAYED_MESSAGE = "currentlyDisplayedMessage"
        const val INAPP_DIRECTORY_NAME = "grow_inapps"

        @JvmStatic
        fun runShutdown(self: InAppController) {
            self.logger = null
            self.localTriggerManager = null
            self.campaignManager = null
            self.requestManager = null
            self.eventManager = null
            self.networkStateMonitor = null

            self.handler.removeCallbacksAndMessages(null)
            self.clearAllAssets()
            self.handler.looper.quit()
        }

        @JvmStatic
        fun runResumeDisplaying(self: InAppController) {
            self.isDisplayingPaused = false
            self.displayPendingMessage()
        }

        @JvmStatic
        fun runSetMessageError(self: InAppController, messageId: String, description: String) {
            self.currentlyDisplayedMessage = null
            self.clearAssets(messageId)
            self.sendCampaignError(messageId, "Unable to display message, $description")
            self.localTriggerManager?.onMessageNotDisplayed(messageId)
        }

        @JvmStatic
        fun runDisplayPendingMessageIfNeeded(self: InAppController) {
            self.displayPendingMessage()
        }

        @JvmStatic
        fun runCheckCampaignDismissed(self: InAppController) {
            val messageId = self.currentlyDisplayedMessage
            messageId?.let {
                self.currentlyDisplayedMessage = null
                self.inAppDisplayer.setCurrentlyDisplayedMessage(null)
                self.eventManager?.sendCampaignDismissed(it)
                self.clearAssets(it)
                self.markMessageAsShown(it)
            }
        }

        @JvmStatic
        fun runSetMessageClosed(self: InAppController, messageId: String) {
            self.currentlyDisplayedMessage = null
            self.clearAssets(messageId)
            self.markMessageAsShown(messageId)
        }

        @JvmStatic
        fun runResetDidDisplayMessageAsync(self: InAppController) {
            self.resetDidDisplayMessage()
        }

        @JvmStatic
        fun runForceDisplayMessage(self: InAppController, messageId: String) {
            try {
                self.downloadAssets(messageId)
            } catch (throwable: Throwable) {
                self.sendCampaignError(messageId, "Unable to download landing page assets, ${throwable.message}")
                self.localTriggerManager?.onMessageNotDisplayed(messageId)
                return
            }

            // When another message is on screen, a triggered message gives way, while an
            // untriggered one replaces it after the displayer's dismiss callback. If getMessage
            // returns null, nothing happens.
            if (self.currentlyDisplayedMessage != null) {
                val messageWithTrigger = self.campaignManager?.getMessage(messageId)
                messageWithTrigger?.let {
                    if(it.hasTrigger) {
                        self.logger?.d("In-app message $messageId will not be displayed because another in-app is currently displayed")
                        self.localTriggerManager?.onMessageNotDisplayed(messageId)
                    } else {
                        self.inAppDisplayer.dismiss { dismissedMessageId ->
                            self.eventManager?.sendCampaignDismissed(dismissedMessageId)
                            self.clearAssets(dismissedMessageId)
                            self.markMessageAsShown(dismissedMessageId)
                            self.displayMessage(messageId, false)
                        }
                    }
                }
            } else {
                self.displayMessage(messageId, false)
            }
        }

        /**
         * Becoming active tries the pending messages; going inactive only clears the scheduled
         * flag when nothing is showing.
         */
        private fun runSetApplicationActive(active: Boolean, self: InAppController) {
            if (active) {
                self.displayPendingMessage()
            } else {
                self.resetDidDisplayMessage()
            }
        }

        @JvmStatic
        fun runPauseDisplaying(self: InAppController) {
            self.isDisplayingPaused = true
        }

        @JvmStatic
        fun runDisplayPendingMessageAsync(self: InAppController) {
            self.displayPendingMessage()
        }
    }

}
