package testsupport

import android.content.Intent
import android.os.Looper
import app.login.MainPresenter
import com.google.gson.JsonParser
import com.mivario.shoecarnivalqa.MainActivity
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Starts the program as Android does (the manifest's MainApplication, then the launcher
 * MainActivity) for the tests of its jobs, and hands it a config the way a pulled remote config
 * comes in.
 */
object ProgramStart {
    /** Runs the main looper until [done] holds, or fails after about five seconds. */
    @JvmStatic
    fun idleUntil(done: () -> Boolean) {
        // 250 passes of a 20 ms sleep, about five seconds; the sleep lets background threads post
        // their work to the main looper.
        repeat(250) {
            shadowOf(Looper.getMainLooper()).idle()
            // Checked after each idle, so a condition that already holds returns without sleeping.
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("the program did not get there")
    }

    /** The started activity, once the shipped config's tabs stand; [intent] is the one it starts with. */
    @JvmStatic
    @JvmOverloads
    fun start(intent: Intent? = null): ActivityController<MainActivity> {
        val controller = launch(intent)
        idleUntil { controller.get().controller.tabs.isNotEmpty() }
        return controller
    }

    /** The activity just created, started and resumed, before its start-up work has run. */
    @JvmStatic
    @JvmOverloads
    fun launch(intent: Intent? = null): ActivityController<MainActivity> {
        // Koin is static and outlives each test's application in this JVM, with its singletons
        // (the activity's holder, the tab bar) made for an earlier test's activity: the program
        // starts on a fresh Koin, as in a new process.
        GlobalContext.stopKoin()
        // Robolectric already ran onCreate for this test; it runs again after the stop so the
        // start-up runs on the fresh Koin.
        RuntimeEnvironment.getApplication().onCreate()
        // setup() creates, starts and resumes the activity; recording it lets LeftoverWindows
        // strip its layout listeners before the next test.
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { LeftoverWindows.started.add(it.get()) }
    }

    /** Gives the running program [json] as its config, through its config repository, and waits for the new tabs. */
    @JvmStatic
    fun applyConfig(activity: MainActivity, json: String) {
        val presenter: MainPresenter = activity.controller
        val before = presenter.tabs
        // Blocks the test thread until loadConfig returns; JSON that is invalid or not an object
        // throws here.
        runBlocking { presenter.configRepository.loadConfig(JsonParser.parseString(json).asJsonObject) }
        // New tabs count only as a new list object: a list changed in place would never end the
        // wait.
        idleUntil { presenter.tabs !== before && presenter.tabs.isNotEmpty() }
    }
}
