package ai.meldavex

import ai.meldavex.attribute.AttributeManager
import ai.meldavex.campaign.CampaignManager
import ai.meldavex.campaign.ConditionType
import ai.meldavex.campaign.LocalTriggerManager
import ai.meldavex.device.DeviceInfoManager
import ai.meldavex.event.CampaignEventManager
import ai.meldavex.event.Event
import ai.meldavex.event.EventManager
import ai.meldavex.inapp.InAppController
import ai.meldavex.inapp.InAppDisplayer
import ai.meldavex.network.RequestManager
import ai.meldavex.network.RequestSender
import ai.meldavex.push.PushManager
import ai.meldavex.util.ActivityLifecycleMonitor
import ai.meldavex.util.BlacklistManager
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import android.content.Context

/**
 * The SDK's managers, made and joined by Grow.start. Once the server's configuration is known it
 * fetches the campaigns; the app coming to the foreground lets in-app messages show.
 */
internal class MainManager(context: Context, configuration: Configuration) :
    ActivityLifecycleMonitor.ForegroundListener, ActivityLifecycleMonitor.LaunchListener {
    /**
     * DebugActivity reads this same file name. Renaming it loses every stored value.
     */
    private val preferences = context.getSharedPreferences("GrowPreferences", Context.MODE_PRIVATE)
    private val networkStateMonitor = NetworkStateMonitor(context)
    private val lifecycleMonitor = ActivityLifecycleMonitor(context)
    val logger = Logger(context, configuration.isVerboseEnabled, configuration)
    val requestManager = RequestManager(
        configuration, preferences, BlacklistManager(preferences),
        RequestSender(configuration.apiKey, context, preferences), logger, context
    )
    val deviceInfoManager = DeviceInfoManager(configuration, context, requestManager = requestManager, logger = logger)
    val campaignManager = CampaignManager(preferences, requestManager, logger)
    /**
     * Consent starts from the analytics setting stored when start runs.
     */
    val localTriggerManager = LocalTriggerManager(context, preferences, campaignManager, logger, deviceInfoManager.analyticsEnabled)
    val eventManager = EventManager(preferences, requestManager, localTriggerManager, logger)
    private val campaignEventManager = CampaignEventManager(preferences, requestManager, localTriggerManager, logger)
    val attributeManager = AttributeManager(preferences, requestManager, deviceInfoManager, localTriggerManager, logger)
    val inAppDisplayer = InAppDisplayer(logger, context)
    val inAppController = InAppController(
        inAppDisplayer, preferences, initialLogger = logger, requestManager = requestManager,
        eventManager = campaignEventManager, campaignManager = campaignManager,
        localTriggerManager = localTriggerManager, context = context, networkStateMonitor = networkStateMonitor
    )
    val pushManager = PushManager(
        configuration, campaignEventManager, inAppController, deviceInfoManager, localTriggerManager,
        campaignManager, logger = logger, context = context
    )

    /**
     * The managers refer to each other in both directions, so these links are set once all of them
     * exist. They must be in place before the start-up calls below.
     */
    init {
        requestManager.networkStateMonitor = networkStateMonitor
        deviceInfoManager.localTriggerManager = localTriggerManager
        campaignManager.localTriggerManager = localTriggerManager
        campaignManager.inAppController = inAppController
        localTriggerManager.inAppController = inAppController
        localTriggerManager.pushManager = pushManager
        lifecycleMonitor.addForegroundListener(deviceInfoManager)
        lifecycleMonitor.addForegroundListener(this)
        lifecycleMonitor.addActivityListener(pushManager)
        lifecycleMonitor.addLaunchListener(this)

        // The channel is created before persisted messages are shown again, because notifications
        // on Android 8 and later need a channel that already exists.
        pushManager.createNotificationChannel(context, PushManager.growChannelId)
        pushManager.redisplayPersistedMessagesAsync()
        inAppController.checkCampaignDismissed()
        // This blocks until the stored campaigns' triggers are in place but does not evaluate
        // them. Evaluation waits for a fresh fetch.
        localTriggerManager.update(false)
        // Campaigns are fetched only after the server configuration has loaded. On error, no fetch
        // happens from here.
        requestManager.initialize { error ->
            if (error != null) {
                logger.e("Unable to start Grow, $error")
            } else {
                campaignManager.update()
            }
        }
        deviceInfoManager.setInternalInfoAsync()
    }

    override fun onForegroundStateChanged(isInForeground: Boolean) {
        inAppController.setApplicationActive(isInForeground)
        pushManager.setApplicationActive(isInForeground)
        localTriggerManager.onForegroundStateChanged(isInForeground)
    }

    override fun onApplicationLaunched() {
        eventManager.addEvent(Event(ConditionType.APPLICATION_EVENT, "AppLaunch"))
    }

    /**
     * The lifecycle monitor stops first, before the managers its callbacks reach. The request
     * manager, which the others use, stops last.
     */
    fun shutdown() {
        lifecycleMonitor.shutdown()
        deviceInfoManager.shutdown()
        inAppController.shutdown()
        pushManager.shutdown()
        eventManager.shutdown()
        campaignEventManager.shutdown()
        attributeManager.shutdown()
        localTriggerManager.shutdown()
        requestManager.shutdown()
    }
}
