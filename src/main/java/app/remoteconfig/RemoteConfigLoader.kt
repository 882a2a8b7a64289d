/*
 * Turns config JSON into an AppConfig. loadConfig parses off the calling thread, then passes the
 * result first to the given callback and then to every listener in items. fetchRemoteConfig blocks
 * on an HTTP request and returns the parsed config without notifying anyone.
 */
package app.remoteconfig

import android.content.Context
import app.asset.AssetReader
import app.config.AppConfig
import app.parser.ConfigParser
import app.plugins.Plugins
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException

class RemoteConfigLoader(
    val context: Context,
    val assetsLoader: AssetReader,
) {
    /**
     * These listeners are called in insertion order after each loadConfig.
     */
    val items = ArrayList<(AppConfig) -> Unit>()

    suspend fun loadConfig(json: JsonObject, onResult: (AppConfig) -> Unit) {
        // Parsing runs off the caller's thread, on Dispatchers.Default.
        val cfg = withContext(Dispatchers.Default) { ConfigParser.parse(json) }
        onResult.invoke(cfg)
        items.forEach { listener -> listener(cfg) }
    }

    @Throws(
        IOException::class,
        KeyManagementException::class,
        KeyStoreException::class,
        NoSuchAlgorithmException::class,
        NoSuchProviderException::class
    )
    fun fetchRemoteConfig(url: String): AppConfig {
        val request = Request.Builder().url(url).addHeader("User-Agent", Plugins.userAgent).build()
        // The cache holds 10L * 1024 * 1024 = 10,485,760 bytes under the app cache directory; a
        // new cache and client are built on every call.
        val cache = Cache(File(context.cacheDir, "config-cache"), 10L * 1024 * 1024)
        val client = OkHttpClient.Builder().addInterceptor(ConfigInterceptor()).cache(cache).build()
        val response = client.newCall(request).execute()
        val body = response.body?.string()
        // A status outside 200..299 or a missing body becomes an IOException; the body is read
        // before the status is checked.
        return if (response.code in 200..299 && body != null) ConfigParser.parse(JsonParser.parseString(body).asJsonObject) else throw IOException("ConfigManager - Request for remote config failed")
    }
}
