package app.login

import android.view.View
import android.webkit.WebView
import app.auth.CredentialsStore
import app.js.bridge.LoginJsInterface
import app.tabs.TabSection
import app.webview.BaseWebSection
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.ProgramStart
import testsupport.ScriptRecorder
import java.time.Duration

/** Persistent login: what the user types is kept encrypted, fills the login form at the next start and is checked again when the app comes back. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecorder::class])
class PersistentLoginTest {
    @Before
    fun keys() = AndroidKeyStoreStandIn.install()

    @Test
    fun typedCredentialsAreKeptEncryptedAndFillBothFormStagesAtTheNextStart() {
        val first = ProgramStart.start().get()
        ProgramStart.applyConfig(first, PERSISTENT)
        val tab = (first.controller.tabs[0] as TabSection).webView
        (shadowOf(tab).getJavascriptInterface("bryj_login") as LoginJsInterface).saveCredentials("ann", "pw")
        val store: CredentialsStore = GlobalContext.get().get()
        val saved = store.context.getPreferences(store.credsIdDelegate.key).all
        assertFalse(saved.toString(), saved.toString().contains("ann"))

        // The next start waits on the hidden login page, which gets the stored credentials.
        val presenter = ProgramStart.start().get().controller
        runBlocking { presenter.configRepository.loadConfig(JsonParser.parseString(PERSISTENT).asJsonObject) }
        ProgramStart.idleUntil { (presenter.loginSection as? BaseWebSection)?.let { shadowOf(it.webView).lastLoadedUrl } == ACCOUNT }
        assertTrue(presenter.tabs.isEmpty())
        assertEquals(0, (presenter.loginSection as login.flow.MultiStepLoginView).delegateType)
        val login = (presenter.loginSection as BaseWebSection).webView
        ScriptRecorder.evaluated.clear()
        load(login, ACCOUNT)
        ScriptRecorder.take(login).filter { it.script.contains("findLoginElementsFromSelectors") }.forEach { it.callback.onReceiveValue("true") }
        val fills = ScriptRecorder.scripts(ScriptRecorder.take(login)).filter { it.contains("fillUsernameInLoginForm('ann')") && it.contains("fillPasswordInLoginForm('pw')") }
        // Each stage's form gets them (the activity's tick may have asked for a form once more).
        assertTrue(fills.size >= 2)

        // The page's login-state script says logged in: the tabs come.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ScriptRecorder.take(login).first { it.script == "isIn()" }.callback.onReceiveValue("\"isLoggedIn\"")
        ProgramStart.idleUntil { presenter.tabs.isNotEmpty() }
        assertTrue(store.wasLoggedIn())
    }

    @Test
    fun comingBackAfterTheDelayChecksTheLoginOnAHiddenPage() {
        val activity = ProgramStart.start().get()
        ProgramStart.applyConfig(activity, PERSISTENT)
        val presenter = activity.controller
        load((presenter.tabs[0] as TabSection).webView, SHOP)
        // Not before the delay since the last check.
        activity.onPause()
        activity.onResume()
        assertNull(activity.browser)
        activity.onPause()
        presenter.lastPauseTime = 0
        activity.onResume()
        val browser = activity.browser!!
        assertEquals(View.INVISIBLE, browser.visibility)
        assertEquals(ACCOUNT, shadowOf(browser.webView).lastLoadedUrl)

        browser.webView.notifyPageUpdate()
        val check = ScriptRecorder.take(browser.webView).first { it.script == "isIn()" }
        check.callback.onReceiveValue("\"isLoggedIn\"")
        ProgramStart.idleUntil { activity.browser == null }
        assertNull(browser.parent)
    }

    private fun load(web: WebView, url: String) {
        web.loadUrl(url)
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    companion object {
        const val ACCOUNT = "http://localhost:8080/account.html"
        const val SHOP = "http://localhost:8080/shop.html"
        val PERSISTENT = """{"schemaVersion": 1, "configVersion": 2, "configFileUrl": "http://localhost:8080/config.json",
            "navigationBar": {"type": "Section", "titlePosition": "Center"},
            "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER"},
            "sections": [{"title": "Shop", "type": "Url", "url": "$SHOP"}],
            "login": {"type": "Persistent", "loginData": {"isFormDetectionEnabled": true, "targetLoggedInUrl": "$ACCOUNT",
              "authSelectorsFirstStage": {"formSelector": "#f", "usernameFieldSelector": "#u", "passwordFieldSelector": "#p", "submitButtonSelector": "#s"},
              "authSelectorsSecondStage": {"formSelector": "#f2", "passwordFieldSelector": "#p2", "submitButtonSelector": "#s2"}},
              "loggedInStateCheck": {"type": "Script", "scriptCheck": {"script": "isIn()"}}}}"""
    }
}
