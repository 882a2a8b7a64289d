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

/** A link the app is started or opened with goes to a tab when its host is one of the tabs'. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    /**
     * Lazy, so the tests that use startWith never start this activity as well.
     */
    private val controller by lazy { ProgramStart.start() }
    private val presenter by lazy { controller.get().controller }
    private val home by lazy { presenter.tabs[0].webView }

    /**
     * A null url gives a VIEW intent with no data.
     */
    private fun open(url: String?) = controller.newIntent(Intent(Intent.ACTION_VIEW, url?.let(Uri::parse)))

    private fun startWith(url: String) = ProgramStart.start(Intent(Intent.ACTION_VIEW, Uri.parse(url))).get().controller

    @Test
    fun aLinkThatStartsTheProgramOpensInTheTabThatHandlesIt() {
        // A URL that a tab's section handles opens in that tab and makes it current.
        val stores = startWith("http://localhost:8080/stores.html")
        assertEquals(1, stores.currentTab)
        assertEquals("http://localhost:8080/stores.html", shadowOf(stores.tabs[1].webView).lastLoadedUrl)

        // Another page on the tabs' host, matched by no tab, goes to the default tab.
        val deal = startWith("http://localhost:8080/deal.html?id=7")
        assertEquals(0, deal.currentTab)
        assertEquals("http://localhost:8080/deal.html?id=7", shadowOf(deal.tabs[0].webView).lastLoadedUrl)

        // Another host is ignored; the default tab keeps its home page.
        val elsewhere = startWith("http://elsewhere.example/deal.html")
        assertEquals(0, elsewhere.currentTab)
        assertEquals("http://localhost:8080/home.html", shadowOf(elsewhere.tabs[0].webView).lastLoadedUrl)

        // A non-http link is ignored too.
        val phone = startWith("tel:5551234")
        assertEquals("http://localhost:8080/home.html", shadowOf(phone.tabs[0].webView).lastLoadedUrl)
    }

    @Test
    fun aLinkToATabsHostOpensInTheDefaultTab() {
        // The default tab must have loaded its page first, or the link is dropped (see the last
        // test).
        Pages.load(home)
        presenter.selectTab(2)
        open("http://localhost:8080/deal.html?id=7")
        assertEquals(0, presenter.currentTab)
        assertEquals("http://localhost:8080/deal.html?id=7", shadowOf(home).lastLoadedUrl)

        open("http://elsewhere.example/deal.html")
        // Neither a foreign host nor an intent without data replaces the last link.
        open(null)
        assertEquals("http://localhost:8080/deal.html?id=7", shadowOf(home).lastLoadedUrl)
    }

    @Test
    fun aLinkBeforeTheDefaultTabHasLoadedIsLeftAlone() {
        open("http://localhost:8080/deal.html")
        assertEquals("http://localhost:8080/home.html", shadowOf(home).lastLoadedUrl)
    }
}
