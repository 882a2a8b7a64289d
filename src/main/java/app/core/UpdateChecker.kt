package app.core

import android.app.Application
import app.appinfo.AppInfoUtils
import app.connection.HttpCall
import app.helpers.AppHelpers
import app.http.ClientConfig
import app.http.HttpClient
import app.http.RequestBuilder
import app.json.JsonMap

class UpdateChecker(appContext: Application) {
    val appVersion = AppInfoUtils.getAppVersion(appContext)
    val validateUrl: String

    /**
     * The update URL is built from the installed package name, so each app reads its own validate
     * file.
     */
    init {
        val pkg = appContext.packageManager.getPackageInfo(appContext.packageName, 0).packageName
        val base = "https://updates.example/prod-apps/android/$pkg"
        this.validateUrl = "$base/validate.json"
    }

    suspend fun checkForUpdate(): Any? {
        val reqBuilder = RequestBuilder().apply {
            url(validateUrl)
            header("User-Agent", AppInfoUtils.userAgent)
        }
        val req = reqBuilder.build()
        var rootObject: JsonMap? = null
        try {
            val client = HttpClient(ClientConfig())
            val call = HttpCall(client, req, false)
            val resp = call.execute()
            val body = resp.body
            val jsonString = body?.string()
            val status = resp.code
            // Only a 2xx status with a body is parsed; anything else leaves no update info.
            if (status in 200..299 && body != null) {
                val rootElement = AppHelpers.parseJsonElement(jsonString)
                rootObject = rootElement.asMap()
            } else {
                rootObject = null
            }
        } catch (e: Exception) { // any failure means there is no update info
        }
        val updateElement = rootObject?.getMap("update") ?: return null
        val updateObj = updateElement
        val minVer = updateObj.getField("min_app_version")?.asText() ?: return null
        // Versions are compared as strings, so "10.0" sorts before "9.0".
        if (minVer < appVersion) return null
        // A missing mandatory, min version or CTA URL field means no update is reported.
        val mandatory = updateObj.getField("mandatory") ?: return null
        val mandatoryBool = mandatory.asBoolean()
        val cta = updateObj.getField("cta_url")?.asText() ?: return null
        return if (mandatoryBool) {
            MandatoryUpdateInfo(cta)
        } else {
            OptionalUpdateInfo(cta)
        }
    }
}
