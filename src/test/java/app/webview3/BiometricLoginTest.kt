/*
 * Loads a login page in the tab's web view with saved credentials and biometrics reported as
 * available. It answers the form-detection script as if the form was found, feeds the biometric
 * prompt its answers and counts the fill scripts that carry both stored credentials.
 * ScriptRecorder captures every evaluated script together with its callback, and fills repeats the
 * page load once for each form, so a failed prompt followed by a fresh page shows whether a second
 * prompt appears. keys installs the test key store before each test.
 */
package app.webview3

import android.hardware.biometrics.BiometricManager
import android.os.Looper
import app.auth.CredentialsStore
import app.tabs.TabSection
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import testsupport.ProgramStart
import testsupport.ScriptRecorder
import java.time.Duration

/** Biometric login: on a login form, a recognized fingerprint fills in the stored credentials; an unrecognized one fills nothing. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ScriptRecorder::class])
class BiometricLoginTest {
    @Before
    fun keys() = AndroidKeyStoreStandIn.install()

    @Test
    fun aRecognizedFingerprintFillsTheLoginForm() {
        assertEquals(listOf(1), fills(recognized = true))
    }

    @Test
    fun anUnrecognizedFingerprintFillsNothingAndTheNextFormAsksAgain() {
        // The first form's only answer fails and gets no fill; the reloaded page prompts again and
        // its success fills once.
        assertEquals(listOf(0, 1), fills(recognized = false))
    }

    @Test
    fun aFingerprintRecognizedOnARetryInTheSamePromptFillsTheLoginForm() {
        // A failure and then a success both go to one prompt session, which still fills once.
        assertEquals(listOf(1), fills(listOf(listOf(false, true))))
    }

    /**
     * false becomes two forms: a failing one, then one that is recognized.
     */
    private fun fills(recognized: Boolean) = fills(if (recognized) listOf(listOf(true)) else listOf(listOf(false), listOf(true)))

    /** How many fill scripts each login form on the tab's page got, after the prompt's answers to it. */
    private fun fills(forms: List<List<Boolean>>): List<Int> {
        val activity = ProgramStart.start().get()
        ProgramStart.applyConfig(activity, CONFIG)
        Shadow.extract<ShadowBiometricManager>(activity.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // Credentials are saved and the was-logged-in flag is set, so the flow has something
        // stored to fill.
        val store: CredentialsStore = GlobalContext.get().get()
        store.login = "ann"
        store.password = "pw"
        store.saveCredentials()
        store.setWasLoggedIn(true)
        val web = (activity.controller.tabs[0] as TabSection).webView
        return forms.map { answers ->
            web.loadUrl(URL)
            shadowOf(web).webViewClient.onPageStarted(web, URL, null)
            shadowOf(web).webChromeClient.onProgressChanged(web, 100)
            shadowOf(web).webViewClient.onPageFinished(web, URL)
            // Cleared after the finish callback, so take sees only scripts evaluated during this
            // pass's idling.
            ScriptRecorder.evaluated.clear()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Answering "true" to each form-detection script reports that the selectors matched,
            // which leads on to the prompt.
            ScriptRecorder.take(web).filter { it.script.contains("findLoginElementsFromSelectors") }.forEach { it.callback.onReceiveValue("true") }
            // The prompt shows after the library's short delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            for (answer in answers) {
                // failCurrentSessionOnce leaves the session open, so a later true in the same list
                // authenticates in the same prompt.
                if (answer) ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully() else ShadowBiometricPrompt.failCurrentSessionOnce()
                shadowOf(Looper.getMainLooper()).idle()
            }
            // Counts only scripts that fill both the stored login and the password; a pass with no
            // successful answer gives 0.
            ScriptRecorder.scripts(ScriptRecorder.take(web)).count { it.contains("fillUsernameInLoginForm('ann')") && it.contains("fillPasswordInLoginForm('pw')") }
        }
    }

    companion object {
        const val URL = "http://localhost:8080/shop.html"
        /**
         * Turns on form detection and biometrics, with selectors for the form, fields and submit
         * button; the one section loads URL, the page each pass drives.
         */
        val CONFIG = """{"schemaVersion": 1, "configVersion": 2, "configFileUrl": "http://localhost:8080/config.json",
            "navigationBar": {"type": "Section", "titlePosition": "Center"},
            "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "INAPP_BROWSER"},
            "sections": [{"title": "Shop", "type": "Url", "url": "$URL"}],
            "login": {"type": "Base", "loginData": {"isFormDetectionEnabled": true, "isBiometricsEnabled": true, "targetLoggedInUrl": "http://localhost:8080/account.html",
              "authSelectorsFirstStage": {"formSelector": "#f", "usernameFieldSelector": "#u", "passwordFieldSelector": "#p", "submitButtonSelector": "#s"}},
              "loggedInStateCheck": {"type": "Script", "scriptCheck": {"script": "isIn()"}}}}"""
    }
}
