package login.flow

import android.os.Looper
import android.webkit.WebView
import app.login.MainPresenter
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.ProgramStart
import testsupport.ScriptRecorder
import java.time.Duration

/** Login before the tabs (ForcePreLogin): the login page gates the tabs, its hidden steps keep the loading up, a logout gates them again. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecorder::class])
class WebLoginTest {
    @Test
    fun theLoginPageGatesTheTabsUntilThePageSaysLoggedIn() {
        val presenter = ProgramStart.start().get().controller
        runBlocking { presenter.configRepository.loadConfig(JsonParser.parseString(PRE_LOGIN).asJsonObject) }
        ProgramStart.idleUntil { (presenter.loginSection as? MultiStepLoginView)?.let { shadowOf(it.webView).lastLoadedUrl } == ACCOUNT }
        val section = presenter.loginSection as MultiStepLoginView
        assertEquals(1, section.delegateType)
        assertTrue(presenter.tabs.isEmpty())

        // The site sends the user to its login page: the page shows, the tabs wait.
        page(section.webView, LOGIN)
        answerLocation(section.webView, LOGIN)
        assertEquals(4, presenter.loginState)
        // A hidden step of the login keeps the loading up.
        page(section.webView, STEP)
        assertEquals(3, presenter.loginState)
        page(section.webView, ACCOUNT)
        answerLocation(section.webView, ACCOUNT)
        ProgramStart.idleUntil { presenter.tabs.isNotEmpty() }

        // A logout sets the login section up again, without tabs.
        presenter.dataManager.updateLoginState(false)
        assertTrue(presenter.tabs.isEmpty())
        assertNotSame(section, presenter.loginSection)
        assertEquals(3, presenter.loginState)
    }

    private fun page(web: WebView, url: String) {
        web.loadUrl(url)
        shadowOf(web).webViewClient.onPageStarted(web, url, null)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        shadowOf(web).webViewClient.onPageFinished(web, url)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page answers the login check's location script, on the activity's tick. */
    private fun answerLocation(web: WebView, url: String) {
        ScriptRecorder.evaluated.clear()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        ScriptRecorder.take(web).first { it.script == "window.location.href" }.callback.onReceiveValue("\"$url\"")
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val ACCOUNT = "http://localhost:8080/account.html"
        const val LOGIN = "http://localhost:8080/login.html"
        const val STEP = "http://localhost:8080/login/step2"
        val PRE_LOGIN = """{"schemaVersion": 1, "configVersion": 2, "configFileUrl": "http://localhost:8080/config.json",
            "navigationBar": {"type": "Section", "titlePosition": "Center"},
            "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER"},
            "sections": [${(0..4).joinToString { "{\"title\": \"T$it\", \"type\": \"Url\", \"url\": \"http://localhost:8080/t$it.html\", \"image\": {\"type\": \"Local\", \"name\": \"tab_home\"}}" }}],
            "login": {"type": "ForcePreLogin", "loginData": {"targetLoggedInUrl": "$ACCOUNT"},
              "preLoginData": {"title": "Login", "type": "Url", "url": "$LOGIN"},
              "urlsToHide": [{"expression": "/login/step", "type": "Substring"}], "isPersistentLoginEnabled": false,
              "loggedInStateCheck": {"type": "Url", "loginSuccessCheck": {"expression": "/account.html", "type": "Substring"},
                "logoutCheck": {"expression": "/login.html", "type": "Substring"}}}}"""
    }
}
