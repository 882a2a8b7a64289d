package app.auth

import app.tabs.TabSection
import com.mivario.mobile.framework.data.login.LoginEventListener
import keystore.AndroidKeyStoreStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.ProgramStart

/** The login state: its changes reach the activity's listener and the tabs, by the state manager's rules; the stored credentials it reads. */
@RunWith(RobolectricTestRunner::class)
class LoginStateTest {
    @Before
    fun keys() = AndroidKeyStoreStandIn.install()

    @Test
    fun loggingOutAndInReloadsTheBackgroundTabsAndTheAccountTab() {
        val activity = ProgramStart.start().get()
        val presenter = activity.controller
        // Every tab is cast to TabSection. The fifth one, index 4, is the one a logout sends to
        // the account page.
        val webs = presenter.tabs.map { (it as TabSection).webView }
        val store: CredentialsStore = GlobalContext.get().get()
        store.login = "ann"
        store.password = "pw"
        store.saveCredentials()
        presenter.dataManager.updateLoginState(true)
        // Moves the fifth tab off the account page, so the logout can be seen to load it again.
        webs[4].loadUrl("http://localhost:8080/other.html")

        presenter.dataManager.updateLoginState(false)
        assertEquals("http://localhost:8080/account.html", shadowOf(webs[4]).lastLoadedUrl)
        presenter.dataManager.updateLoginState(true)
        // The first tab was never reloaded. Each of the other four was reloaded twice: once for
        // the logout and once for the login.
        assertEquals(listOf(0, 2, 2, 2, 2), webs.map { shadowOf(it).reloadInvocations })
        assertTrue(store.wasLoggedIn())
    }

    @Test
    fun eachChangeOfTheStateIsHeardOnce() {
        ProgramStart.start()
        val store: CredentialsStore = GlobalContext.get().get()
        val manager = LoginStateManager(store)
        val heard = ArrayList<String>()
        val listener = object : LoginEventListener() {
            override fun onLoggedIn() { heard += "in" }
            override fun onLoggedOut() { heard += "out" }
            override fun onLoginFailed() { heard += "failed" }
            override fun onLoginRequired() { heard += "required" }
            override fun onLoginSuccessful() { heard += "success" }
            override fun onReLoginRequired() { heard += "again" }
        }
        manager.addListener(listener)
        manager.setLoggedIn(true)
        manager.updateLoginState(true)
        // Repeating the same state is no change, so the listener hears nothing for it.
        manager.updateLoginState(true)
        manager.updateLoginState(false)
        // A logout clears the stored was-logged-in flag, a login sets it again, and a failed login
        // clears it.
        assertFalse(store.wasLoggedIn())
        manager.updateLoginState(true)
        assertTrue(store.wasLoggedIn())
        manager.notifyLoginFailed()
        assertFalse(store.wasLoggedIn())
        // After a reset the first answer tells whether a stored login is to be renewed.
        for (mandatory in listOf(true, false)) {
            manager.reset()
            manager.addListener(listener)
            store.setWasLoggedIn(true)
            // With the flag set, a false answer is heard as "again" after setLoggedIn(true) and as
            // "required" after setLoggedIn(false).
            manager.setLoggedIn(mandatory)
            manager.updateLoginState(false)
        }
        assertEquals(listOf("in", "out", "success", "failed", "again", "required"), heard)
    }

    @Test
    fun credentialsAreStoredEncryptedAndOldPlainOnesAreEncryptedOnTheirFirstRead() {
        ProgramStart.start()
        val store: CredentialsStore = GlobalContext.get().get()
        // The credentials live in the preferences named by the delegate's key. Writing plain
        // values there recreates credentials stored without encryption.
        val prefs = store.context.getPreferences(store.credsIdDelegate.key)
        assertFalse(store.restoreCredentials())
        prefs.edit().putString("login", "ann").putString("password", "pw").commit()
        assertTrue(store.restoreCredentials())
        // The first read rewrites both plain values in their stored form, while the getters still
        // return them as written.
        assertTrue(prefs.getString("login", "")!!.contains("_lcbosaq_") && prefs.getString("password", "")!!.contains("_lcbosaq_"))
        assertEquals("ann" to "pw", store.getLogin() to store.getPassword())
        // A field the form lacks leaves its stored value.
        store.login = null
        store.password = "new"
        store.saveCredentials()
        assertEquals("ann" to "new", store.getLogin() to store.getPassword())
    }
}
