package app.remoteconfig

import android.app.Application
import app.asset.AssetReader
import app.config.AppConfig
import app.config.ConfigLoginBase
import app.config.NavigationBarSection
import app.config.Section
import app.config.UrlLoginCheck
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.IOException
import java.nio.file.Paths

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteConfigLoaderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val loader = RemoteConfigLoader(app, AssetReader(app))

    private fun shipped(): JsonObject = JsonParser.parseString(loader.assetsLoader.readAsset("config.json")).asJsonObject

    // Runs PipelineCoroutine's kind 0 (from JSON) or 1 (from an asset); the direct callback and the
    // listeners in items get the same config.
    private fun load(kind: Int, source: Any): AppConfig {
        val seen = ArrayList<AppConfig>()
        val callback: (AppConfig) -> Unit = { seen.add(it) }
        loader.items.clear()
        loader.items.add(callback)
        runBlocking { PipelineCoroutine(loader, source, callback, kind).invoke(this) }
        assertEquals(2, seen.size)
        assertSame(seen[0], seen[1])
        return seen[0]
    }

    @Test
    fun shippedConfigParsesIntoTheModel() {
        val config = load(1, "config.json")
        val sections = config.sections.map { it as Section }
        assertEquals(listOf("Home", "Stores", "Shop", "Coupons", "Shoe Perks"), sections.map { it.title })
        assertEquals("http://localhost:8080/shop.html", sections[2].url)
        assertEquals(0, config.sectionsLoading.defaultSection)
        assertEquals(listOf(listOf(0), listOf(1, 2, 3, 4)), config.sectionsLoading.sectionTiers)
        assertTrue(config.navigationBar is NavigationBarSection)
        assertEquals("#D32F2F", config.style.tabBarSelectedColor)
        assertEquals("#F7F7F7", config.style.tabBarBackgroundColor)
        val login = config.login as ConfigLoginBase
        assertEquals("#username", login.createState().authSelectorsFirstStage.usernameFieldSelector)
        assertTrue((login.buildContent() as UrlLoginCheck).loginSuccessCheck.toRegex().matches("http://localhost:8080/account.html"))
    }

    @Test
    fun configIsFetchedFromTheUrlThatTheConfigNames() {
        val server = ConfigServer(0, Paths.get("src/main/assets"))
        try {
            val config = load(0, shipped().apply { addProperty("configFileUrl", server.url() + "config.json") })
            assertEquals(load(1, "config.json"), loader.fetchRemoteConfig(config.configFileUrl))
            assertThrows(IOException::class.java) { loader.fetchRemoteConfig(server.url() + "missing.json") }
        } finally {
            server.stop()
        }
    }
}
