/*
 * Asks an update server whether this app must or may update. The URL is built once at construction
 * from the package name. checkForUpdate fetches validate.json and returns a mandatory or optional
 * update result only when the server's minimum version is newer than the installed one. A failed
 * request, a non-2xx status, or a missing field gives null.
 */
package app.core

import android.app.Application
import app.util.AppInfoUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request

class UpdateChecker(appContext: Application) {
    val appVersion = AppInfoUtils.getAppVersion(appContext)
    val validateUrl: String

    init {
        val pkg = appContext.packageManager.getPackageInfo(appContext.packageName, 0).packageName
        // The "update.base.url" system property points the check at another server.
        val base = System.getProperty("update.base.url", "https://updates.example/prod-apps/android") + "/$pkg"
        this.validateUrl = "$base/validate.json"
    }

    suspend fun checkForUpdate(): Any? {
        val reqBuilder = Request.Builder().apply {
            url(validateUrl)
            header("User-Agent", AppInfoUtils.userAgent)
        }
        val req = reqBuilder.build()
        var rootObject: JsonObject? = null
        try {
            val client = OkHttpClient()
            val call = client.newCall(req)
            // execute() is synchronous, so it blocks whichever thread calls checkForUpdate,
            // because no dispatcher switch happens here.
            val resp = call.execute()
            val body = resp.body
            val jsonString = body?.string()
            val status = resp.code
            // A non-2xx status or a missing body leaves rootObject null, which makes the function
            // return null below.
            if (status in 200..299 && body != null) {
                val rootElement = JsonParser.parseString(jsonString)
                rootObject = rootElement.asJsonObject
            } else {
                rootObject = null
            }
        } catch (e: Exception) { // any failure means there is no update info
        }
        val updateElement = rootObject?.getAsJsonObject("update") ?: return null
        val updateObj = updateElement
        val minVer = updateObj.get("min_app_version")?.asString ?: return null
        // Dotted versions are compared part by part as numbers, a missing part counting as 0.
        if (compareVersions(minVer, appVersion) <= 0) return null
        val mandatory = updateObj.get("mandatory") ?: return null
        // This is outside the try, so a mandatory value that is not a boolean throws to the caller
        // instead of giving null.
        val mandatoryBool = mandatory.asBoolean
        val cta = updateObj.get("cta_url")?.asString ?: return null
        return if (mandatoryBool) {
            MandatoryUpdateInfo(cta)
        } else {
            OptionalUpdateInfo(cta)
        }
    }

    private fun compareVersions(a: String, b: String): Int {
        val x = a.split('.')
        val y = b.split('.')
        for (i in 0 until maxOf(x.size, y.size)) {
            // Non-numeric parts such as "3-beta" count as 0, since toIntOrNull returns null for
            // them. So "1.2" and "1.2.0" compare equal.
            val diff = (x.getOrNull(i)?.toIntOrNull() ?: 0).compareTo(y.getOrNull(i)?.toIntOrNull() ?: 0)
            if (diff != 0) return diff
        }
        return 0
    }
}
