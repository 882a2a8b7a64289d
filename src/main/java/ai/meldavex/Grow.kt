package ai.meldavex

import ai.meldavex.attribute.AttributeType
import ai.meldavex.campaign.ConditionType
import ai.meldavex.event.Event
import android.content.Context
import com.google.firebase.messaging.RemoteMessage

/** The running SDK, set by Grow.start; null before it. */
internal var mainManager: MainManager? = null

/**
 * The in-app messaging SDK's entry points. Calls made before start are dropped.
 */
class Grow {
    /** What start takes; ConfigurationBuilder makes it. */
    interface Configuration

    enum class Severity {
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    /**
     * The server the SDK asks for its configuration is read from the system properties
     * grow.configurationDomain and grow.urlProtocol, and grow.testMode=true makes every request go
     * to the domain that configuration returns as it is; without them the SDK uses its own server.
     */
    class ConfigurationBuilder(private val apiKey: String) {
        private var isVerboseEnabled = false

        fun setIsVerboseEnabled(isVerboseEnabled: Boolean): ConfigurationBuilder {
            this.isVerboseEnabled = isVerboseEnabled
            return this
        }

        /**
         * The system properties are read when build runs, so set them before calling it. A missing
         * grow.testMode gives null, not false, and any value other than "true" (in any case) gives
         * false.
         */
        fun build(): ai.meldavex.Configuration = ai.meldavex.Configuration(
            apiKey,
            System.getProperty("grow.configurationDomain", DEFAULT_CONFIGURATION_DOMAIN),
            System.getProperty("grow.urlProtocol", "https"),
            isVerboseEnabled,
            false,
            null,
            null,
            System.getProperty("grow.testMode")?.toBoolean(),
            false,
            null
        )

        companion object {
            const val DEFAULT_CONFIGURATION_DOMAIN = "config.meldavex.ai"
        }
    }

    class Device {
        companion object {
            /**
             * These calls do nothing while mainManager is null, so anything sent before start is
             * lost rather than queued.
             */
            fun setAnalyticsEnabled(enabled: Boolean) {
                mainManager?.deviceInfoManager?.analyticsEnabled = enabled
            }

            fun setUserId(userId: String?) {
                mainManager?.deviceInfoManager?.setUserId(userId)
            }

            fun setFirebasePushToken(token: String) {
                mainManager?.deviceInfoManager?.setFirebasePushToken(token)
            }

            fun processFirebaseMessage(message: RemoteMessage) {
                mainManager?.pushManager?.processFirebaseMessage(message)
            }
        }
    }

    class Attributes {
        companion object {
            fun setString(key: String, value: String?) {
                mainManager?.attributeManager?.set(key, value, AttributeType.STRING)
            }
        }
    }

    class Events {
        class Custom private constructor(private val name: String) {
            fun send() {
                // mainManager is read when send runs, so an event created before start still goes
                // out if it is sent after start.
                mainManager?.eventManager?.addEvent(Event(ConditionType.CUSTOM_EVENT, name))
            }

            companion object {
                fun create(name: String) = Custom(name)
            }
        }
    }

    companion object {
        /** Starts the SDK; a second start replaces the SDK that runs. */
        fun start(context: Context, configuration: Grow.Configuration) {
            // The old SDK is shut down before the new one registers its listeners. Both use the
            // same preferences file.
            mainManager?.shutdown()
            // Only the application context is kept, so no activity is held for the SDK's lifetime.
            // A Configuration not made by ConfigurationBuilder makes this cast throw.
            mainManager = MainManager(context.applicationContext, configuration as ai.meldavex.Configuration)
        }
    }
}
