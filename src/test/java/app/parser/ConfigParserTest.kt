package app.parser

import app.config.*
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class ConfigParserTest {
    /**
     * Every bar button must carry an icon (a button without one fails on "icon"), so each button's
     * JSON splices in this fragment.
     */
    private val icon = """"icon": {"type": "Local", "name": "ic"}"""

    // The smallest config the model takes, with one section; extra adds or replaces keys.
    private fun config(section: String = """{"type": "MediaLibrary", "url": "http://h/a"}""", extra: String = ""): JsonObject =
        JsonParser.parseString("""{"configFileUrl": "http://h/c.json", "navigationBar": {"type": "Section", "titlePosition": "Left"},
            "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "OUTSIDE_OF_APP"},
            "sections": [$section] $extra}""").asJsonObject

    /**
     * Parses a config holding just this section. The cast fails if the parser made another kind of
     * section.
     */
    private fun section(json: String) = ConfigParser.parse(config(json)).sections[0] as Section

    /**
     * The parse must throw JsonParseException and its message must name the key. A null message
     * throws at !! and fails the test another way.
     */
    private fun fails(key: String, json: JsonObject) =
        assertTrue(assertThrows(JsonParseException::class.java) { ConfigParser.parse(json) }.message!!.contains(key))

    @Test
    fun missingKeysTakeDefaultsOrFailWhereTheModelNeedsThem() {
        val config = ConfigParser.parse(config())
        // Two parses of the same text compare equal and hash alike, so the parsed types compare by
        // value. The assertEquals checks on parsed parts below rely on that.
        assertEquals(config, ConfigParser.parse(config()))
        assertEquals(config.hashCode(), ConfigParser.parse(config()).hashCode())
        assertNull(config.login)
        assertEquals(0, config.sectionsLoading.defaultSection)
        assertTrue(config.sectionsLoading.sectionTiers.isEmpty())
        assertEquals("#FFFFFF", config.style.globalBackgroundColor)
        assertNull(config.style.navBarButtonColor)
        assertEquals(2, (config.navigationBar as NavigationBarSection).titlePosition)
        val section = config.sections[0] as Section
        assertEquals(2, section.type)
        assertNull(section.title)
        assertNull(section.navigationBar)
        assertNull(section.externalLinksPolicy)
        // Absent lists come back empty, not null.
        assertTrue(section.navigationButtons.leftButtons.isEmpty() && section.webContents.scripts.isEmpty() && section.features.isEmpty())
        fails("configFileUrl", config().apply { remove("configFileUrl") })
        fails("navigationBar", config().apply { remove("navigationBar") })
        fails("url", config("""{"type": "Url"}"""))
        // The string "null" is an unknown type name, not JSON null, and the failure names "type".
        fails("type", config("""{"type": "null", "url": "http://h/a"}"""))
        // An unknown section type fails, and the message names the value.
        fails("Web", config("""{"type": "Web", "url": "http://h/a"}"""))
    }

    @Test
    fun barButtonsOfEachKind() {
        val buttons = section("""{"type": "Url", "url": "http://h/a", "navigationButtons": {"leftButtons": [
            {"type": "Shortcut", "id": "s", "url": "http://h/b", $icon, "activeIcon": {"type": "Remote", "url": "http://h/i.png"}},
            {"type": "ToggleJsSelector", "jsSelector": ".t", "hideButtonWhenNotAvailable": true, $icon},
            {"type": "ToggleJsScript", "jsScript": "t()", $icon},
            {"type": "MenuJsScript", "jsScript": "m()", $icon},
            {"type": "MenuJsSelector", "jsSelector": ".m", $icon},
            {"type": "MenuHamburger", "menuItems": [{"title": "Help", "link": "http://h/help"}], $icon},
            {"type": "Cart", "visual": {"type": "Badge", "color": "#FF0000"}, "action": {"type": "Url", "url": "http://h/cart"}, "shouldShowZero": true, $icon},
            {"type": "BarcodeScanner", "urlPattern": "http://h/scan?code=%s", $icon},
            {"type": "NativeCallback", "id": "n", $icon},
            {"type": "Back", $icon},
            {"type": "VoiceSearch", "language": "en", "urlPattern": "http://h/q=%s", $icon}],
          "rightButtons": [{"type": "MultiState", "script": "state()", "states": [
            {"type": "Cart", "visual": {"type": "Right"}, "action": {"type": "Script", "script": "cart()"}, $icon},
            {"type": "Cart", "visual": {"type": "None"}, "action": {"type": "Empty"}, $icon}]}]}}""").navigationButtons
        // Parsed buttons keep the JSON order. The list's elements are nullable, hence the !!.
        assertEquals(listOf(BarButtonShortcut::class, BarButtonToggleJsSelector::class, BarButtonToggleJsScript::class, BarButtonMenuJsScript::class,
            BarButtonMenuJsSelector::class, BarButtonMenuHamburger::class, BarButtonCart::class, BarButtonBarcodeScanner::class,
            BarButtonNativeCallback::class, BarButtonBack::class, BarButtonVoiceSearch::class), buttons.leftButtons.map { it!!::class })
        val shortcut = buttons.leftButtons[0] as BarButtonShortcut
        assertEquals(LocalConfigImage("ic"), shortcut.icon)
        assertEquals(RemoteConfigImage("http://h/i.png"), shortcut.activeIcon)
        assertTrue((buttons.leftButtons[1] as BarButtonToggleJsSelector).hideButtonWhenNotAvailable)
        assertEquals("http://h/help", ((buttons.leftButtons[5] as BarButtonMenuHamburger).menuItems[0] as MenuItem2).link)
        val badge = buttons.leftButtons[6] as BarButtonCart
        assertEquals(ColoredCartBarButton(TitlePosition.Badge, "#FF0000"), badge.visual)
        assertEquals("http://h/cart", (badge.action as BarButtonCartActionUrl).url)
        val states = (buttons.rightButtons[0] as BarButtonMultiState).states.map { it as BarButtonCart }
        assertEquals(NonColoredCartBarButton(TitlePosition.Right), states[0].visual)
        assertEquals("cart()", (states[0].action as BarButtonCartActionScript).script)
        // The Empty action is one shared instance, so identity is what is checked.
        assertSame(BarButtonCartActionEmpty.EMPTY, states[1].action)
        fails("icon", config("""{"type": "Url", "url": "http://h/a", "navigationButtons": {"rightButtons": [{"type": "Back"}]}}"""))
        fails("id", config("""{"type": "Url", "url": "http://h/a", "navigationButtons": {"rightButtons": [{"type": "NativeCallback", $icon}]}}"""))
        // An unknown button type fails, and the message names the type.
        fails("Fab", config("""{"type": "Url", "url": "http://h/a", "navigationButtons": {"rightButtons": [{"type": "Fab", $icon}]}}"""))
    }

    @Test
    fun loginOfEachKind() {
        val data = """"loginData": {"targetLoggedInUrl": "http://h/account", "isBiometricsEnabled": true,
            "authSelectorsSecondStage": {"formSelector": "#f", "passwordFieldSelector": "#p", "submitButtonSelector": "#s"}}"""
        fun login(json: String) = ConfigParser.parse(config(extra = """, "login": {$json}""")).login
        val base = login(""""type": "Base", $data""") as ConfigLoginBase
        // A Base login has no logged-in check, and buildContent returns null for it.
        assertNull(base.buildContent())
        assertTrue(base.createState().isBiometricsEnabled)
        assertEquals("#p", base.createState().authSelectorsSecondStage.passwordFieldSelector)
        val persistent = login(""""type": "Persistent", $data, "loggedInStateCheck": {"type": "Script", "scriptCheck": {"script": "isIn()"}}""")
        assertEquals(ScriptCheck("isIn()"), ((persistent as ConfigLoginPersistent).buildContent() as LoggedInScriptCheck).scriptCheck)
        val pre = login(""""type": "ForcePreLogin", $data, "preLoginData": {"type": "LoginPage", "url": "http://h/login"}, "urlsToHide": [{"expression": "/x", "type": "Suffix"}],
            "isPersistentLoginEnabled": true, "loggedInStateCheck": {"type": "Url", "loginSuccessCheck": {"expression": "http://h/acc", "type": "Prefix"},
            "logoutCheck": {"expression": "/logout", "type": "Suffix"}}""") as ConfigLoginForcePreLogin
        assertEquals(3, pre.preLoginData.type)
        // A Suffix expression matches a URL that ends with it.
        assertTrue((pre.urlsToHide.single() as ConfigCheckByUrl).toRegex().matches("http://h/x"))
        assertTrue(pre.isPersistentLoginEnabled)
        val check = pre.buildContent() as UrlLoginCheck
        assertTrue(check.loginSuccessCheck.toRegex().matches("http://h/account"))
        // A Suffix check matches only at the end, so "/logout" in the middle of a URL does not
        // match.
        assertTrue(check.logoutCheck.toRegex().matches("http://h/a/logout") && !check.logoutCheck.toRegex().matches("http://h/logout/a"))
        assertTrue(login(""""type": "ForcePostLogin", $data""") is ConfigLoginForcePostLogin)
        // Persistent needs a loggedInStateCheck; Base takes none.
        fails("loggedInStateCheck", config(extra = """, "login": {"type": "Persistent", $data}"""))
        fails("targetLoggedInUrl", config(extra = """, "login": {"type": "Base", "loginData": {}}"""))
    }

    @Test
    fun externalLinkPoliciesAndSectionContentsAsCodes() {
        val config = ConfigParser.parse(config("""{"type": "Url", "url": "http://h/a",
            "externalLinksPolitics": {"sameDomain": "MODAL_WEBVIEW", "differentDomain": "INAPP_BROWSER", "custom": [{"url": "^https://pay\\.", "politic": "OUTSIDE_OF_APP"}]},
            "features": [{"type": "BarcodeScanner", "position": "TopLeft", "urlPattern": "http://h/s"}],
            "webContents": {"shoppingCartCounterSelector": ".count", "scripts": [{"label": "l", "body": {"script": "go()"}, "execution": "Continuous"}]}}"""))
        // The top-level politics come out as codes: CURRENT_WEBVIEW as 1, OUTSIDE_OF_APP as 4. The
        // section's own politics replace them for that section.
        assertEquals(1, config.externalLinksPolicy.sameDomain)
        assertEquals(4, config.externalLinksPolicy.differentDomain)
        val section = config.sections[0] as Section
        assertEquals(2, section.externalLinksPolicy.sameDomain)
        assertEquals(3, section.externalLinksPolicy.differentDomain)
        val custom = section.externalLinksPolicy.custom[0] as CustomExternalLinkPolitic
        assertEquals(4, custom.politic)
        // Inside the raw Kotlin string, the JSON escape turns "\\." into the regex "\.". The
        // pattern matches anywhere in the URL, since containsMatchIn is used.
        assertTrue(custom.url.containsMatchIn("https://pay.example/checkout"))
        assertEquals(ConfigFeatureBarcodeScanner(4, "http://h/s"), section.features[0])
        assertEquals(Script("l", ScriptBody("go()"), 3), section.webContents.scripts[0])
        // An unknown politic name fails, and the message names it.
        fails("NEW_TAB", config(extra = """, "externalLinksPolitics": {"sameDomain": "NEW_TAB", "differentDomain": "OUTSIDE_OF_APP"}"""))
        // A custom entry without a politic fails.
        fails("politic", config(extra = """, "externalLinksPolitics": {"sameDomain": "CURRENT_WEBVIEW", "differentDomain": "OUTSIDE_OF_APP", "custom": [{"url": "x"}]}"""))
    }
}
