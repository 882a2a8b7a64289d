package app.core

import app.login.WebViewConfigHandler
import com.google.gson.JsonObject

/**
 * Loads the app's config, from a file of the app's assets or from JSON at hand, and hands each one
 * to its listeners.
 */
interface ConfigRepository {
    /**
     * name is a file among the app's assets; this suspends while it loads.
     */
    suspend fun loadConfigFile(name: String)

    suspend fun loadConfig(json: JsonObject)

    fun addListener(listener: WebViewConfigHandler)
}
