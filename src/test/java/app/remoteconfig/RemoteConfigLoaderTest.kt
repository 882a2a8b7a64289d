package app.remoteconfig

import app.config.ConfigLoginBase
import app.config.NavigationBarSection
import app.config.Section
import app.config.UrlLoginCheck
import app.core.SessionPlugin
import app.util.AppInfoUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Pages
import testsupport.ProgramStart
import java.io.IOException
import java.nio.file.Paths

/** The program's config: read from its asset at the start, or fetched from the URL a config names. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigLoaderTest {
    private val activity = ProgramStart.start().get()
    private val presenter = activity.controller

    @Test
    fun theStartReadsTheShippedConfigIntoTheModel() {
        val config = presenter.config
        // The presenter's config is the very object the repository holds as its session.
        assertSame(config, (presenter.configRepository as SessionPlugin).session)
        val sections = config.sections.map { it as Section }
        assertEquals(listOf("Home", "Stores", "Shop", "Coupons", "Shoe Perks"), sections.map { it.title })
        assertEquals("http://localhost:8080/shop.html", sections[2].url)
        assertEquals(0, config.sectionsLoading.defaultSection)
        // Tab 0 loads in the first tier, and the other four load together after it.
        assertEquals(listOf(listOf(0), listOf(1, 2, 3, 4)), config.sectionsLoading.sectionTiers)
        assertTrue(config.navigationBar is NavigationBarSection)
        assertEquals("#D32F2F", config.style.tabBarSelectedColor)
        assertEquals("#F7F7F7", config.style.tabBarBackgroundColor)
        val login = config.login as ConfigLoginBase
        assertEquals("#username", login.createState().authSelectorsFirstStage.usernameFieldSelector)
        assertTrue((login.buildContent() as UrlLoginCheck).loginSuccessCheck.toRegex().matches("http://localhost:8080/account.html"))
    }

    @Test
    fun aConfigIsFetchedFromItsUrl() {
        val loader = AppInfoUtils.getKoin().get<RemoteConfigLoader>()
        // Port 0 takes any free port; url() gives the server's base address.
        val server = ConfigServer(0, Paths.get("src/main/assets"))
        try {
            // The server serves the shipped asset folder, so the fetched config must parse equal
            // to the one read at the start.
            assertEquals(presenter.config, loader.fetchRemoteConfig(server.url() + "config.json"))
            // A file the server does not have fails with an IOException.
            assertThrows(IOException::class.java) { loader.fetchRemoteConfig(server.url() + "missing.json") }
        } finally {
            server.stop()
        }
    }

    /** A config of two tabs whose configFileUrl is [file] on the config server, pulled when [pull] says so. */
    private fun pulling(server: ConfigServer, pull: Boolean, file: String) = Pages.config(
        Pages.section("News", "http://localhost:8080/news.html"), Pages.section("Deals", "http://localhost:8080/deals.html")
    ).replace("\"configFileUrl\": \"http://localhost:8080/config.json\"", "\"shouldAutoPullConfig\": $pull, \"configFileUrl\": \"${server.url()}$file\"")

    private fun titles() = presenter.tabs.map { it.tab!!.title }

    @Test
    fun aConfigThatAsksToBePulledGivesWayToTheServedOne() {
        val server = ConfigServer(0, Paths.get("src/main/assets"))
        try {
            ProgramStart.applyConfig(activity, pulling(server, true, "config.json"))
            // The pull runs in the background, so the test waits for the served config's five
            // tabs.
            ProgramStart.idleUntil { presenter.tabs.size == 5 }
            assertEquals(listOf("Home", "Stores", "Shop", "Coupons", "Shoe Perks"), titles())
            assertEquals(1, server.requests.get())
        } finally {
            server.stop()
        }
    }

    @Test
    fun noPullUnlessAskedAndAFailedOneKeepsTheConfigForTheStart() {
        val server = ConfigServer(0, Paths.get("src/main/assets"))
        try {
            ProgramStart.applyConfig(activity, pulling(server, false, "config.json"))
            assertEquals(0, server.requests.get())

            ProgramStart.applyConfig(activity, pulling(server, true, "missing.json"))
            ProgramStart.idleUntil { server.requests.get() == 1 }
            // Ten idle rounds of 20 ms give a failed pull time to land before the tabs are
            // checked.
            repeat(10) { ProgramStart.idleUntil { true }; Thread.sleep(20) }
            assertEquals(listOf("News", "Deals"), titles())

            // One pull a start: a later config that asks for it is not pulled.
            ProgramStart.applyConfig(activity, pulling(server, true, "config.json"))
            assertEquals(1, server.requests.get())
        } finally {
            server.stop()
        }
    }
}
