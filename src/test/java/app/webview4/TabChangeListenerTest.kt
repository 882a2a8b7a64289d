package app.webview4

import android.os.Looper
import android.view.ViewGroup
import growserver.GrowServer
import org.junit.AfterClass
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.ProgramStart
import java.time.Duration

/** Each tab selected is told to the messaging SDK as the user's "Tab" attribute. */
@RunWith(RobolectricTestRunner::class)
class TabChangeListenerTest {
    @Test
    fun aSelectedTabIsSentAsTheTabAttribute() {
        val presenter = ProgramStart.start().get().controller
        // Child 1 of the bottom navigation holds the row of items, and item 3 is the one sent as
        // "Coupons_tab".
        val row = presenter.tabNavigator.getBottomNavigation().getChildAt(1) as ViewGroup
        row.getChildAt(3).performClick()
        // The request leaves asynchronously. This tries for up to 60 rounds of one idle second
        // plus 50 ms of real time, and returns at the first match.
        repeat(60) {
            if (server.received("/api/attributes").any { "Coupons_tab" in it.body }) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(50)
        }
        // On failure, lists every attribute body that did arrive.
        assertTrue("no Coupons_tab attribute in " + server.received("/api/attributes").map { it.body }, false)
    }

    companion object {
        private lateinit var server: GrowServer

        /** The SDK that MainApplication starts reaches the stand-in server through these settings. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = GrowServer()
            // Set in @BeforeClass, before any application starts, because the SDK reads them when
            // MainApplication starts it.
            System.setProperty("grow.configurationDomain", server.domain())
            System.setProperty("grow.urlProtocol", "http")
            System.setProperty("grow.testMode", "true")
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.close()
            // Cleared so later test classes do not reach a closed server.
            listOf("grow.configurationDomain", "grow.urlProtocol", "grow.testMode").forEach(System::clearProperty)
        }
    }
}
