package app.login

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Pages
import testsupport.ProgramStart

/** A link the app is opened with goes to the default tab when its host is one of the tabs'. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val controller = ProgramStart.start()
    private val presenter = controller.get().controller
    private val home = presenter.tabs[0].webView

    private fun open(url: String?) = controller.newIntent(Intent(Intent.ACTION_VIEW, url?.let(Uri::parse)))

    @Test
    fun aLinkToATabsHostOpensInTheDefaultTab() {
        Pages.load(home)
        presenter.selectTab(2)
        open("http://localhost:8080/deal.html?id=7")
        assertEquals(0, presenter.currentTab)
        assertEquals("http://localhost:8080/deal.html?id=7", shadowOf(home).lastLoadedUrl)

        open("http://elsewhere.example/deal.html")
        open(null)
        assertEquals("http://localhost:8080/deal.html?id=7", shadowOf(home).lastLoadedUrl)
    }

    @Test
    fun aLinkBeforeTheDefaultTabHasLoadedIsLeftAlone() {
        open("http://localhost:8080/deal.html")
        assertEquals("http://localhost:8080/home.html", shadowOf(home).lastLoadedUrl)
    }
}
