/*
 * Coordinates network requests for the SDK. Each public operation first checks connectivity and
 * any server-imposed wait, then resolves a server domain through getConfiguration, and finally
 * posts a typed request to one of two background handler threads. The configuration domain, URL
 * protocol, server domain, timestamps, QA flag and launch timeout are all kept in
 * SharedPreferences, so they persist across restarts, and their accessors read or write the store
 * directly under the instance lock. A fetched server domain is reused for four hours after
 * configurationLastUpdatedAt, and once that passes the next call fetches it again on the protocol
 * thread. After each send, processRequest records the request's requestAllowedFrom and, when it is
 * set, drops all pending work on both threads.
 */
package ai.meldavex.network

import ai.meldavex.Configuration
import ai.meldavex.attribute.Attribute
import ai.meldavex.campaign.Campaign
import ai.meldavex.device.DeviceInfo
import ai.meldavex.event.Event
import ai.meldavex.util.BlacklistManager
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.HandlerThread
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File
import java.util.Date
import java.util.Locale
import org.json.JSONException

/**
 * When sharedPreferences is null, every persisted property reads as null, false or its default and
 * every write is dropped, so getConfiguration fails with "no configuration domain defined".
 * Constructing an instance starts two threads that only shutdown stops.
 */
internal open class RequestManager(
    configuration: Configuration,
    private val sharedPreferences: SharedPreferences? = null,
    var blacklistManager: BlacklistManager? = null,
    private val requestSender: RequestSender,
    logger: Logger? = null,
    private val context: Context? = null
) {

    /**
     * A serial queue for configuration fetches and PROTOCOL-type requests, so these run one at a
     * time in posting order.
     */
    private val handlerProtocol: Handler
    /**
     * A separate thread for DOWNLOAD-type requests, so downloads never wait behind protocol
     * traffic.
     */
    private val handlerDownload: Handler

    private val isTestModeEnabled: Boolean

    /**
     * apply() writes to disk asynchronously, but the in-memory preferences return the new value at
     * once, so a get right after a set sees it.
     */
    private var configurationDomain: String?
        @Synchronized
        get() = sharedPreferences?.getString(KEY_CONFIGURATION_DOMAIN, null)
        @Synchronized
        set(value) {
            sharedPreferences?.edit()?.putString(KEY_CONFIGURATION_DOMAIN, value)?.apply()
        }

    private var urlProtocol: String?
        @Synchronized
        get() = sharedPreferences?.getString(KEY_URL_PROTOCOL, null)
        @Synchronized
        set(value) {
            sharedPreferences?.edit()?.putString(KEY_URL_PROTOCOL, value)?.apply()
        }

    private var serverDomain: String?
        @Synchronized
        get() = sharedPreferences?.getString(KEY_DOMAIN, null)
        @Synchronized
        set(value) {
            sharedPreferences?.edit()?.putString(KEY_DOMAIN, value)?.apply()
        }

    /**
     * Stored as epoch milliseconds. Assigning null removes the key, so the getter returns null
     * rather than a Date at time 0.
     */
    var configurationLastUpdatedAt: Date?
        @Synchronized
        get() {
            if (sharedPreferences != null && sharedPreferences.contains(
                KEY_CONFIGURATION_LAST_UPDATED_AT
            )) {
                return Date(
                    sharedPreferences.getLong(
                        KEY_CONFIGURATION_LAST_UPDATED_AT,
                        0
                    )
                )
            }
            return null
        }
        @Synchronized
        private set(value) {
            value?.let { sharedPreferences?.edit()?.putLong(KEY_CONFIGURATION_LAST_UPDATED_AT, it.time)?.apply() } ?: run { sharedPreferences?.edit()?.remove(KEY_CONFIGURATION_LAST_UPDATED_AT)?.apply() }
        }

    /**
     * The earliest time the server allows requests again. processRequest overwrites it after every
     * request, and checkRequestAuthorizationError refuses each guarded call until the current time
     * reaches it.
     */
    var requestAllowedFrom: Date?
        @Synchronized
        get() {
            if (sharedPreferences != null && sharedPreferences.contains(KEY_REQUEST_ALLOWED_FROM)) {
                return Date(
                    sharedPreferences.getLong(
                        KEY_REQUEST_ALLOWED_FROM,
                        0
                    )
                )
            }
            return null
        }
        @Synchronized
        private set(value) {
            value?.let { sharedPreferences?.edit()?.putLong(KEY_REQUEST_ALLOWED_FROM, it.time)?.apply() } ?: run { sharedPreferences?.edit()?.remove(KEY_REQUEST_ALLOWED_FROM)?.apply() }
        }

    /**
     * The setter pushes the flag to requestSender before persisting it. Init repeats that push, so
     * the sender matches the stored value after a restart.
     */
    internal var isQaDevice: Boolean
        @Synchronized
        get() {
            if (sharedPreferences?.contains(KEY_IS_QA_DEVICE) == true) {
                return sharedPreferences.getBoolean(KEY_IS_QA_DEVICE, false)
            }
            return false
        }
        @Synchronized
        set(value) {
            requestSender.setIsQaDevice(value)
            sharedPreferences?.edit()?.putBoolean(KEY_IS_QA_DEVICE, value)?.apply()
        }

    /**
     * A value in seconds, going by the log text in getConfiguration. It falls back to
     * DEFAULT_APP_LAUNCH_TIME_OUT (120) when the key is unset or there are no preferences.
     */
    var appLaunchTimeOut: Int
        @Synchronized
        get() = sharedPreferences?.getInt(KEY_APP_LAUNCH_TIME_OUT, DEFAULT_APP_LAUNCH_TIME_OUT) ?: DEFAULT_APP_LAUNCH_TIME_OUT
        @Synchronized
        set(value) {
            sharedPreferences?.edit()?.putInt(KEY_APP_LAUNCH_TIME_OUT, value)?.apply()
        }

    /**
     * Forwarded to requestSender on every assignment, so both share one monitor. Null turns off
     * the connectivity check in checkRequestAuthorizationError.
     */
    var networkStateMonitor: NetworkStateMonitor? = null
        set(value) {
            field = value
            requestSender.networkStateMonitor = value
        }

    /**
     * Forwarded to requestSender on every assignment, in the same way as networkStateMonitor.
     */
    var logger: Logger? = logger
        set(value) {
            field = value
            requestSender.logger = value
        }

    init {
        // Each thread is started before its looper is read, because getLooper returns null for a
        // thread that was never started.
        handlerProtocol = HandlerThread(
            "GrowRequestProtocolThread"
        ).run {
            start()
            Handler(looper)
        }

        handlerDownload = HandlerThread(
            "GrowRequestDownloadThread"
        ).run {
            start()
            Handler(looper)
        }

        // A null setting counts as disabled.
        isTestModeEnabled = configuration.isTestModeEnabled == true

        // A changed configuration domain or protocol invalidates everything learned from the old
        // server. The server domain, timestamps and launch timeout are reset, which forces a fresh
        // fetch, but the stored QA flag is kept.
        if (configurationDomain != configuration.configurationDomain || urlProtocol != configuration.urlProtocol) {
            configurationDomain = configuration.configurationDomain
            urlProtocol = configuration.urlProtocol
            serverDomain = null
            configurationLastUpdatedAt = null
            requestAllowedFrom = null
            appLaunchTimeOut = DEFAULT_APP_LAUNCH_TIME_OUT
        }

        requestSender.setIsQaDevice(isQaDevice)
    }

    // ----------------------------------
    // region Public Methods
    // ----------------------------------

    open fun getCampaignAssets(messageId: String, callback: (File?, String?) -> Unit) {
        // Calls are refused before any network work. When offline or inside a server-imposed wait,
        // the callback gets the error at once on the caller's thread.
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(null, error)
            return
        }
        // This callback runs on the caller's thread when a fresh domain is cached or a setting is
        // missing, and on the protocol thread after a fetch. The campaign request itself is always
        // posted to a handler.
        getConfiguration { serverDomain, error ->
            val urlProtocol = urlProtocol
            // invoke returns Unit, so let yields a non-null value whenever error is set. The elvis
            // branch therefore runs only when error is null.
            error?.let {
                callback.invoke(null, "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: if (serverDomain != null && urlProtocol != null) {
                logger?.d("Getting campaign assets for $messageId")
                val request = CampaignAssetsRequest(
                    messageId,
                    serverDomain,
                    urlProtocol,
                    getScreenDensity(),
                    getLanguage(),
                    isTestModeEnabled,
                    callback
                )
                enqueueSendRequest(request)
            } else {
                callback.invoke(null, ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    open fun getCampaigns(callback: (List<Campaign>?, error: String?) -> Unit) {
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(null, error)
            return
        }
        // Follows the same error and dispatch pattern as getCampaignAssets.
        getConfiguration { serverDomain, error ->
            val urlProtocol = urlProtocol
            error?.let {
                callback.invoke(null, "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: if (serverDomain != null && urlProtocol != null) {
                logger?.d("Getting campaigns")
                val request = CampaignsRequest(
                    serverDomain,
                    urlProtocol,
                    getScreenDensity(),
                    getLanguage(),
                    isTestModeEnabled,
                    callback,
                    logger
                )
                enqueueSendRequest(request)
            } else {
                callback.invoke(null, ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    /**
     * The callback gets either a domain and no error, or no domain and an error. A server domain
     * that is still fresh is returned synchronously with no thread hop.
     */
    fun getConfiguration(callback: (String?, String?) -> Unit) {
        checkServerDomain()?.let { serverDomain ->
            callback.invoke(serverDomain, null)
            return
        }
        val configurationDomain = configurationDomain ?: run {
            callback.invoke(null, "no configuration domain defined")
            return
        }

        val urlProtocol = urlProtocol ?: run {
            callback.invoke(null, "no url protocol defined")
            return
        }

        handlerProtocol.post {
            // The check is repeated on the protocol thread, where fetches queue one behind
            // another. If an earlier item has already stored a fresh domain, this call returns
            // that domain and sends no new request.
            checkServerDomain()?.let {
                callback.invoke(it, null)
                return@post
            }
            val request = ConfigurationRequest(configurationDomain, urlProtocol) { jsonObject, error ->
                when {
                    error != null -> callback.invoke(null, error)
                    jsonObject == null -> callback.invoke(null, "no configuration response")
                    else -> {
                        jsonObject.let {
                            try {
                                // getString throws when "domain" is missing, which lands in the
                                // catch below before any stored state has changed.
                                val domain = it.getString(KEY_DOMAIN)
                                // Only the presence of the key is tested. Its value is never read,
                                // so any value there sets the flag to true.
                                val isQaDevice = it.has(KEY_IS_QA_DEVICE)
                                serverDomain = domain
                                this@RequestManager.isQaDevice = isQaDevice
                                // Starts the lifetime window that checkConfigurationDomain
                                // measures.
                                configurationLastUpdatedAt = Date()
                                blacklistManager?.updateAndSave(it)
                                var appLaunchTimeOut: Int? = null
                                if (it.has(KEY_APP_LAUNCH_TIME_OUT)) {
                                    // A non-integer value only logs an error. The stored timeout
                                    // keeps its previous value, and the rest of the configuration
                                    // still applies.
                                    try {
                                        appLaunchTimeOut = it.getInt(KEY_APP_LAUNCH_TIME_OUT).also { its ->
                                            this@RequestManager.appLaunchTimeOut = its
                                        }
                                    } catch (e: JSONException) {
                                        logger?.e("appLaunchTimeOut should be an integer")
                                    }
                                }
                                // The caller's callback runs inside the try. Any Throwable it
                                // throws is caught below, and the callback is then invoked a
                                // second time with the parse error.
                                callback.invoke(domain, null)
                                logger?.d(
                                    """
                                        -----------------------------------------------------
                                        [Server Configuration]
                                        Domain: $domain
                                        Is QA device: $isQaDevice
                                        App launch time out: ${appLaunchTimeOut ?: DEFAULT_APP_LAUNCH_TIME_OUT}s
                                        -----------------------------------------------------
                                    """.trimIndent()
                                )
                            } catch (ignore: Throwable) {
                                callback.invoke(null, "unable to parse configuration response")
                            }
                        }
                    }
                }
            }
            // Runs synchronously on the protocol thread rather than being enqueued. It also stores
            // the configuration response's requestAllowedFrom.
            processRequest(request, requestSender)
        }
    }

    /**
     * Only ensures that a fresh server domain exists. The callback receives null on success.
     */
    fun initialize(callback: (error: String?) -> Unit) {
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(error)
            return
        }

        getConfiguration { serverDomain, error ->
            error?.let {
                callback.invoke("$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: serverDomain?.let {
                callback.invoke(null)
            } ?: run {
                callback.invoke(ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    /**
     * Failures found before sending report an empty list along with the error.
     */
    open fun sendAttributesAsync(
        attributes: List<Attribute>,
        callback: (List<Attribute>?, String?) -> Unit
    ) {
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(emptyList(), error)
            return
        }
        getConfiguration { serverDomain, error ->
            val urlProtocol = urlProtocol
            error?.let {
                callback.invoke(emptyList(), "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: if (serverDomain != null && urlProtocol != null) {
                // Attributes are added in order until add returns false. The rest are left out of
                // this request and are not retried here.
                val request = AttributeRequest(serverDomain, urlProtocol, isTestModeEnabled, 51200, callback).also {
                    for (attribute in attributes) {
                        if (!it.add(attribute)) {
                            break
                        }
                    }
                }
                enqueueSendRequest(request)
            } else {
                callback.invoke(emptyList(), ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    open fun sendCampaignEventsAsync(events: List<Event>, callback: (List<Event>?, String?) -> Unit) {
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(emptyList(), error)
            return
        }
        getConfiguration { serverDomain, error ->
            val urlProtocol = urlProtocol
            error?.let {
                callback.invoke(emptyList(), "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: if (serverDomain != null && urlProtocol != null) {
                // Batches events in the same way as sendAttributesAsync. Events after the first
                // rejected add are left out.
                val request = CampaignEventRequest(serverDomain, urlProtocol, isTestModeEnabled, 51200, callback).also {
                    for (event in events) {
                        if (!it.add(event)) {
                            break
                        }
                    }
                }
                enqueueSendRequest(request)
            } else {
                callback.invoke(emptyList(), ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    /**
     * Failures found before sending report false along with the error.
     */
    open fun sendDeviceInfoAsync(deviceInfo: DeviceInfo, callback: (Boolean, String?) -> Unit) {
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(false, error)
            return
        }
        getConfiguration { serverDomain, error ->
            val urlProtocol = urlProtocol
            error?.let {
                callback.invoke(false, "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: if (serverDomain != null && urlProtocol != null) {
                val request = DeviceInfoRequest(serverDomain, urlProtocol, deviceInfo, isTestModeEnabled, callback)
                enqueueSendRequest(request)
            } else {
                callback.invoke(false, ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    open fun sendEventsAsync(events: List<Event>, callback: (List<Event>?, String?) -> Unit) {
        checkRequestAuthorizationError()?.let { error ->
            callback.invoke(emptyList(), error)
            return
        }
        getConfiguration { serverDomain, error ->
            val urlProtocol = urlProtocol
            error?.let {
                callback.invoke(emptyList(), "$ERROR_FAILED_TO_RETRIEVE_CONFIGURATION, $error")
            } ?: if (serverDomain != null && urlProtocol != null) {
                // Batches events in the same way as sendCampaignEventsAsync.
                val request = EventRequest(serverDomain, urlProtocol, isTestModeEnabled, 51200, callback).also {
                    for (event in events) {
                        if (!it.add(event)) {
                            break
                        }
                    }
                }
                enqueueSendRequest(request)
            } else {
                callback.invoke(emptyList(), ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            }
        }
    }

    /**
     * Registers this device as a QA device with the configuration server, which then says so in
     * its configuration. The callback gets the status code, or null with no answer, and the error.
     */
    open fun registerQaDeviceAsync(name: String, model: String?, token: String?, callback: (Int?, String?) -> Unit) {
        // Uses the configuration domain rather than the fetched server domain. It skips both the
        // authorization check and getConfiguration, so it can be sent inside a server-imposed wait
        // or before any configuration has been fetched.
        val configurationDomain = configurationDomain
        val urlProtocol = urlProtocol
        if (configurationDomain == null || urlProtocol == null) {
            // This error is reported when a stored setting is missing, even though no fetch was
            // attempted.
            callback.invoke(null, ERROR_FAILED_TO_RETRIEVE_CONFIGURATION)
            return
        }
        enqueueSendRequest(QaDeviceRegistrationRequest(configurationDomain, urlProtocol, name, model, token, callback))
    }

    fun shutdown() {
        // Jumps ahead of everything already queued on the protocol thread. A task running on the
        // download thread still finishes. Once the loopers quit, later posts return false and are
        // dropped, so their callbacks never run.
        handlerProtocol.postAtFrontOfQueue {
            networkStateMonitor = null
            logger = null
            blacklistManager = null
            clearRequestQueues()
            handlerProtocol.looper.quit()
            handlerDownload.looper.quit()
        }
    }

    // ----------------------------------
    // endregion Public Methods
    // ----------------------------------

    // ----------------------------------
    // region Private Methods
    // ----------------------------------

    private fun checkConfigurationDomain(): String? {
        // Returns the configuration domain only while the last fetch is younger than
        // DELAY_CONFIGURATION_LIFETIME. For example, a fetch at time T stays valid until T +
        // 14,400,000 ms, after which this returns null.
        val configurationDomain = configurationDomain
        val configurationLastUpdatedAt = configurationLastUpdatedAt
        if (configurationDomain != null && configurationLastUpdatedAt != null) {
            val expirationDate = Date(configurationLastUpdatedAt.time + DELAY_CONFIGURATION_LIFETIME)
            if (Date().before(expirationDate)) {
                return configurationDomain
            }
        }
        return null
    }

    private fun checkRequestAuthorizationError(): String? {
        // With no monitor set, connectivity is assumed.
        networkStateMonitor?.let {
            if (!it.isConnected()) {
                return ERROR_NO_INTERNET_CONNECTION
            }
        }
        requestAllowedFrom?.let {
            // The comparison is strict, so requests are allowed again at exactly the stored time.
            if (Date().before(it)) {
                return ERROR_REQUEST_NOT_ALLOWED
            }
        }
        return null
    }

    /**
     * The stored server domain is never cleared on expiry. It is ignored once the configuration is
     * stale or the configuration domain is missing.
     */
    private fun checkServerDomain() = serverDomain?.takeIf { checkConfigurationDomain() != null }

    private fun clearRequestQueues() {
        // Pending items are removed without running, including queued configuration fetches, whose
        // callbacks are then never invoked.
        handlerDownload.removeCallbacksAndMessages(null)
        handlerProtocol.removeCallbacksAndMessages(null)
    }

    private fun enqueueSendRequest(request: Request) {
        val handler = when (request.getType()) {
            Request.Type.DOWNLOAD -> handlerDownload
            Request.Type.PROTOCOL -> handlerProtocol
        }
        // The request is processed later on the chosen thread, which keeps this instance and the
        // request reachable until then.
        handler.post { runEnqueueSendRequest(this, request) }
    }

    /**
     * Gives the three-letter ISO 639-2 code, for example "eng" for an English locale.
     */
    private fun getLanguage(): String = Locale.getDefault().isO3Language

    // Density class passed to the campaign requests
    private fun getScreenDensity(): Int {
        val metrics = DisplayMetrics()
        // With no context or window service, the method returns 3, the same value as an unlisted
        // density.
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager? ?: return 3

        wm.defaultDisplay.getMetrics(metrics)
        // A 480 dpi (XXHIGH) screen yields 1 and a 240 dpi (HIGH) screen yields 2. A 420 dpi
        // screen is not listed and yields 3.
        return when (metrics.densityDpi) {
            DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH -> 2
            DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH -> 1
            else -> 3
        }
    }

    private fun processRequest(
        request: Request,
        sender: RequestSender
    ) {
        // The order matters. The wait is stored and the queues are cleared before notifyResult, so
        // callbacks already see the new requestAllowedFrom.
        request.send(sender)
        val requestAllowedFrom = request.requestAllowedFrom
        // Every request overwrites the value, so a request that reports no wait clears an earlier
        // one.
        this.requestAllowedFrom = requestAllowedFrom
        // Empties both queues, dropping the pending requests without calling their callbacks. The
        // request currently running is not affected.
        requestAllowedFrom?.let { clearRequestQueues() }
        request.notifyResult()
    }

    // ----------------------------------
    // endregion Private Methods
    // ----------------------------------

    // ----------------------------------
    // region Nested Classes/Interfaces
    // ----------------------------------

    internal companion object {

        /** The body of each posted send request, on its handler's thread. */
        @JvmStatic
        fun runEnqueueSendRequest(self: RequestManager, request: Request) = self.processRequest(request, self.requestSender)

        /**
         * In seconds, matching the unit used in the configuration log.
         */
        const val DEFAULT_APP_LAUNCH_TIME_OUT = 120
        /**
         * Compared against epoch milliseconds in checkConfigurationDomain.
         */
        const val DELAY_CONFIGURATION_LIFETIME = 14400000L // 4 hours

        const val ERROR_NO_INTERNET_CONNECTION = "no internet connection"
        const val ERROR_REQUEST_NOT_ALLOWED = "request not allowed"
        const val ERROR_NO_SERVER_RESPONSE = "no server response"
        const val ERROR_INTERNAL_SERVER_ERROR = "internal server error"

        const val ERROR_FAILED_TO_RETRIEVE_CONFIGURATION = "failed to retrieve configuration"

        /**
         * These keys serve both as SharedPreferences keys and, for domain, isQaDevice and
         * appLaunchTimeOut, as field names in the configuration response.
         */
        const val KEY_CONFIGURATION_DOMAIN = "configurationDomain"
        const val KEY_DOMAIN = "domain"
        const val KEY_URL_PROTOCOL = "urlProtocol"
        const val KEY_IS_QA_DEVICE = "isQaDevice"
        const val KEY_APP_LAUNCH_TIME_OUT = "appLaunchTimeOut"
        const val KEY_CONFIGURATION_LAST_UPDATED_AT = "configurationLastUpdatedAt"
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_REQUEST_ALLOWED_FROM = "requestAllowedFrom"
    }

    // ----------------------------------
    // endregion Nested Classes/Interfaces
    // ----------------------------------
}
