package ai.meldavex.network

import ai.meldavex.grow.BuildConfig
import ai.meldavex.util.Logger
import ai.meldavex.util.NetworkStateMonitor
import android.content.Context
import android.content.SharedPreferences
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.util.UUID

/**
 * Sends a Request over HTTP with the SDK's headers (the API key, the application and device ids,
 * the SDK version and the QA flag) and returns the server's Response, or null when no answer came.
 * A download's body is saved to a file in the cache directory.
 */
internal class RequestSender(
    private val apiKey: String,
    private val context: Context,
    private val sharedPreferences: SharedPreferences
) {
    var networkStateMonitor: NetworkStateMonitor? = null
    var logger: Logger? = null

    /**
     * Written from a thread other than send's, hence volatile.
     */
    @Volatile
    private var isQaDevice = false

    /** A random id made on first use and kept in the preferences. */
    private val deviceId: String
        /**
         * Synchronized so two first calls cannot create and store different ids.
         */
        @Synchronized
        get() = sharedPreferences.getString(RequestManager.KEY_DEVICE_ID, null)
            ?: UUID.randomUUID().toString().also {
                sharedPreferences.edit().putString(RequestManager.KEY_DEVICE_ID, it).apply()
            }

    fun setIsQaDevice(value: Boolean) {
        isQaDevice = value
    }

    fun send(request: Request): Response? {
        // Gives null without trying when the request is invalid or the monitor reports no
        // connection. With no monitor it tries anyway.
        if (!request.isValid || networkStateMonitor?.isConnected == false) return null
        val url = request.url
        return try {
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = request.method.name
            connection.setRequestProperty("Authorization", apiKey)
            connection.setRequestProperty("X-Application-Id", context.packageName)
            connection.setRequestProperty("X-Device-Id", deviceId)
            connection.setRequestProperty("X-Sdk-Version", BuildConfig.GROW_SDK_VERSION)
            connection.setRequestProperty("X-Qa-Device", if (isQaDevice) "1" else "0")
            // A body makes this a JSON request, written as UTF-8.
            request.body?.let { body ->
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray(Charsets.UTF_8)) }
            }
            // Reading the code is what sends the request and waits for the answer.
            val code = connection.responseCode
            // HttpURLConnection throws on inputStream for 400 and up, so those read errorStream,
            // which may be null.
            val stream = if (code < 400) connection.inputStream else connection.errorStream
            if (request.type == Request.Type.DOWNLOAD) {
                // Only a 2xx body is saved. Any other answer gives a Response with the code and no
                // file.
                val file = if (code in 200..299 && stream != null) {
                    // Each download gets its own temp file in the cache directory.
                    File.createTempFile("grow", ".download", context.cacheDir).also { file ->
                        stream.use { input -> file.outputStream().use { input.copyTo(it) } }
                    }
                } else {
                    stream?.close()
                    null
                }
                Response(code, null, file)
            } else {
                // Error answers keep their body as text too.
                Response(code, stream?.bufferedReader()?.use { it.readText() }, null)
            }
        } catch (e: IOException) {
            logger?.e("Request to $url failed", e)
            null
        }
    }
}
