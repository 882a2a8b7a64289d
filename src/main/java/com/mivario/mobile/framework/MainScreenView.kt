package com.mivario.mobile.framework

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.annotation.Keep

import app.download.DownloadListener as FileDownloadDelegate
import app.interception.RequestInterceptor as Interceptor
import app.js.bridge.JsInterface
import app.js.injection.JsInjection
import app.section.SectionListener
import com.google.gson.JsonObject
import com.mivario.mobile.framework.data.login.LoginEventListener
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate
import request.RequestGroup

/**
 * What the main screen's presenter asks of its screen (moved here from MainScreenPresenter.kt,
 * whose older presenter is not built).
 */
@Keep
interface MainScreenView {

    fun onLoginSectionReady()

    fun onSectionsReady()

    /**
     * This is the view shown while the sections load.
     */
    fun getSectionProgress(): android.view.View

    fun showLogin(content: android.view.View)

    fun hideLogin()

    fun showProgress()

    fun hideProgress()

    /**
     * Pages are added once. switchToTab then picks one by index.
     */
    fun showContent(content: List<android.view.View>)

    fun clearViews()

    fun handleBackButton()

    fun switchToTab(tabIndex: Int)

    /**
     * then receives true only when the permission is granted.
     */
    fun requestLocationPermission(then: (Boolean) -> Unit)

    fun getConfigFileName(): String

    fun getHomeSectionIndex(): Int

    fun getDefaultFileDownloadDelegate(): FileDownloadDelegate

    /** Asked first of a download; the default handling runs only when it declines. */
    fun getUserDefinedFileDownloadDelegate(): FileDownloadDelegate

    fun getJsInterfaces(): List<JsInterface>

    fun getJsInjections(): Map<Int, List<JsInjection>>

    fun getInterceptors(): List<Interceptor>

    /**
     * Keyed by tab index.
     */
    fun getBarcodeDelegates(): Map<Int, BarcodeDelegate?>

    fun getUserAgentSuffix(): String

    fun getLoginListeners(): List<LoginEventListener>

    fun getSectionListeners(): Map<Int, List<SectionListener>>

    /**
     * Null when the screen was not opened from a link.
     */
    fun getDeepLinkUrl(): String?

    fun requestFileUpload(
            callback: ValueCallback<Array<Uri>>,
            params: WebChromeClient.FileChooserParams
    )

    // What the newer presenter and the main activity also ask of the screen.

    fun getConfig(): JsonObject?

    fun getLoginCheckDelay(): Long

    fun getAddedPlugins(): List<Any>

    fun getConfigUserAgent(): String

    fun isShowingFullScreenBrowser(): Boolean

    fun onFullScreenBrowserBackButton(): Boolean

    fun hideFullScreenBrowser()

    fun sendBackButtonClickToSystem()

    fun shouldOverrideDeepLink(url: String): Boolean

    /**
     * The check loads url with the group's scripts. completeLoggedInCheck ends it, and it also
     * runs first.
     */
    fun startLoggedInCheck(url: String, requests: RequestGroup)

    fun completeLoggedInCheck()

    fun getPluginConfigs(): List<Any>?

    fun getJsFileNames(): List<String>

    fun getCssFileNames(): List<String>

    fun areCssInterceptorsEnabled(): Boolean
}
