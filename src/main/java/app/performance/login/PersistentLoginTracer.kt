/*
 * Measures login performance with traces: a persistent_login trace begins in start only when saved
 * preferences show a previous login, and a first-launch trace spans the tab load. start must come
 * first, because it registers the login-state listener and may create the tracer that
 * observeSections then finishes. observeSections attaches page-finished callbacks to every tab and
 * hands each event to TraceLambda.
 */
package app.performance.login

import android.content.Context
import android.util.Log
import app.login.MainActivity
import app.api.StringSource
import app.auth.CredentialsStore
import app.auth.LoginStateHandler
import app.webview.BaseWebSection
import app.webview.TraceLambda
import login.flow.SwitchingLoginListener
import org.koin.core.context.GlobalContext
import webclient.BrowserCallback

internal class PersistentLoginTracer(
    private val app: MainActivity,
) : LoginPerfListener {

    override fun currentTab(): Int = app.controller.currentTab

    /**
     * Ends the first-launch trace that observeSections starts.
     */
    override fun stopTabLoadTrace() = firstLaunchTrace.end()

    private val splashTrace = PerfTrace("splash_screen")
    private val firstLaunchTrace = PerfTrace("default_section_first_launch")

    @JvmField var tracer: PerfTrace? = null
    @JvmField var wasLoggedIn: Boolean = false

    /**
     * Looked up from Koin on each access and may be null.
     */
    private val loginListener: StringSource? get() = GlobalContext.get().get<CredentialsStore>().credsIdDelegate
    private val dispatcher: SwitchingLoginListener = SwitchingLoginListener(1, this)

    private fun log(msg: String) {
        Log.d("PersistentLoginPerf", msg)
    }

    /**
     * Clearing tracer makes repeat calls no-ops, so a trace is never ended twice.
     */
    fun finishTrace() {
        tracer?.putAttribute("re_login", "$wasLoggedIn")
        tracer?.end()
        tracer = null
    }

    fun start() {
        try {
            val bridge: BaseWebSection = try {
                app.controller.loginSection as BaseWebSection
            } catch (cce: ClassCastException) {
                throw UnsupportedOperationException(
                    "Login section is absent or custom, this method will not work"
                )
            }
            GlobalContext.get().get<LoginStateHandler>().addListener(dispatcher)
            if (readWasLoggedIn()) {
                wasLoggedIn = false
                tracer = PerfTrace("persistent_login")
                tracer!!.start()
            }
        } catch (e: Exception) {
            // Also reached when the credentials delegate is null in readWasLoggedIn.
            e.printStackTrace()
            tracer = null
        }
    }

    fun observeSections() {
        firstLaunchTrace.start()
        app.controller.tabs.withIndex().forEach { (index, section) ->
            section.bridge.addCallback(object : BrowserCallback() {
                // Each callback passes its own tab index.
                override fun onPageFinished(url: String) { TraceLambda(index, this@PersistentLoginTracer).invoke(url) }
            })
        }
        finishTrace()
    }

    fun readWasLoggedIn(): Boolean {
        // Each credential key has its own preferences file; a missing flag reads as false.
        return app.getSharedPreferences(
            "login_info${loginListener!!.key}", Context.MODE_PRIVATE
        )?.getBoolean("wasLoggedInLastTime", false) == true
    }

    companion object {
        /**
         * Lets other classes reach the private log.
         */
        @JvmStatic fun log(tracer: PersistentLoginTracer, msg: String) = tracer.log(msg)
    }
}
