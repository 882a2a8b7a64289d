package app.parser

import app.client.LoggedInStateCheck
import app.config.*
import app.navigation.BarButtonAction
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

/**
 * Turns the config JSON into the model; the keys are the model's own names. Where the model has
 * several kinds (navigation bars, images, bar buttons, cart actions, features, logins, logged-in
 * checks) "type" names the kind; codes are the names that ConfigHelpers prints for them. A
 * missing key that the model needs throws JsonParseException; otherwise a missing list is empty,
 * a flag false, a number 0, a nullable value null, and an object whose members all have defaults
 * (style, sectionsLoading, navigationButtons, webContents) reads as {}.
 */
object ConfigParser {
    /**
     * Missing version numbers read as 0 and missing sections as an empty list. navigationBar and
     * externalLinksPolitics must be present, and login may be absent. The last argument is the
     * custom part, which is always null.
     */
    @JvmStatic
    fun parse(json: JsonObject): AppConfig = AppConfig(
        int(json, "schemaVersion"), int(json, "configVersion"), str(json, "configFileUrl"), bool(json, "shouldAutoPullConfig"),
        navigationBar(reqObj(json, "navigationBar")), politics(reqObj(json, "externalLinksPolitics")),
        obj(json, "sectionsLoading").let { SectionsLoading(int(it, "defaultSection"), list(it, "sectionTiers") { tier -> tier.asJsonArray.map { i -> i.asInt } }) },
        list(json, "sections") { section(it.asJsonObject) }, optObj(json, "login")?.let(::login), style(obj(json, "style")), null,
    )

    private fun section(o: JsonObject) = Section(
        optStr(o, "title"), optObj(o, "image")?.let(::image), optObj(o, "activeImage")?.let(::image),
        code(o, "type", ConfigHelpers::sourceName), str(o, "url"), int(o, "percentageBeforeShown"),
        bool(o, "isScrollableWhileLoading"), bool(o, "shouldShowTransitionLoader"), bool(o, "shouldPreventZooming"), bool(o, "allowPullToRefresh"),
        optObj(o, "navigationBar")?.let(::navigationBar),
        obj(o, "navigationButtons").let { ConfigNavigationBarButtons(list(it, "leftButtons", ::button), list(it, "rightButtons", ::button)) },
        webContents(obj(o, "webContents")), list(o, "features", ::feature), list(o, "redirectHints") { it.asString },
        list(o, "handlesUrls") { it.asString }, optObj(o, "externalLinksPolitics")?.let(::politics),
    )

    /**
     * "Empty" hands back the same shared instance the cart action's "Empty" uses. An unknown type
     * throws instead of falling back.
     */
    private fun navigationBar(o: JsonObject): BarButtonAction = when (val type = str(o, "type")) {
        "Section" -> NavigationBarSection(code(o, "titlePosition", ConfigHelpers::alignmentName))
        "Image" -> ConfigNavigationBarImage(image(reqObj(o, "image")), code(o, "titlePosition", ConfigHelpers::alignmentName))
        "Empty" -> BarButtonCartActionEmpty.EMPTY
        else -> throw unknown("navigationBar", type)
    }

    private fun image(o: JsonObject): ViewFeature = when (val type = str(o, "type")) {
        "Local" -> LocalConfigImage(str(o, "name"))
        "Remote" -> RemoteConfigImage(str(o, "url"))
        else -> throw unknown("image", type)
    }

    /**
     * Each custom "url" is compiled as a regular expression here. A bad pattern throws from Regex,
     * not as JsonParseException.
     */
    private fun politics(o: JsonObject) = ExternalLinkPoliticsSet(
        code(o, "sameDomain", ConfigHelpers::openTargetName), code(o, "differentDomain", ConfigHelpers::openTargetName),
        list(o, "custom") { it.asJsonObject.let { c -> CustomExternalLinkPolitic(Regex(str(c, "url")), code(c, "politic", ConfigHelpers::openTargetName)) } },
    )

    /**
     * A script's text sits one level down, at body.script, and body must be present.
     */
    private fun webContents(o: JsonObject) = ConfigWebContents(
        optStr(o, "shoppingCartCounterSelector"),
        list(o, "selectorsToRemove") { it.asJsonObject.let { s -> ConfigSelectorToRemove(str(s, "label"), str(s, "selectorToRemove"), str(s, "subSelectorToCheck"), str(s, "innerHtmlToCheck")) } },
        list(o, "css") { it.asJsonObject.let { c -> ConfigCssItem(str(c, "label"), str(c, "selector"), str(c, "properties")) } },
        list(o, "scripts") { it.asJsonObject.let { s -> Script(str(s, "label"), ScriptBody(str(reqObj(s, "body"), "script")), code(s, "execution", ConfigHelpers::injectTimeName)) } },
    )

    /**
     * A feature's position uses popup position names, so a name from another printer is reported
     * as unknown.
     */
    private fun feature(e: JsonElement): ConfigFeature = e.asJsonObject.let { o ->
        when (val type = str(o, "type")) {
            "BarcodeScanner" -> ConfigFeatureBarcodeScanner(code(o, "position", ConfigHelpers::popupPositionName), str(o, "urlPattern"))
            "VoiceSearch" -> VoiceSearchFeature(code(o, "position", ConfigHelpers::popupPositionName), optObj(o, "icon")?.let(::image), str(o, "language"), str(o, "urlPattern"))
            else -> throw unknown("feature", type)
        }
    }

    private fun button(e: JsonElement): BarButton {
        val o = e.asJsonObject
        val id = optStr(o, "id")
        // Deferred, so a missing icon throws only for the kinds that take one. MultiState never
        // asks for it.
        val icon = { image(reqObj(o, "icon")) }
        // Parsed before the type is read, so an activeIcon with a bad image type throws even for
        // MultiState.
        val active = optObj(o, "activeIcon")?.let(::image)
        return when (val type = str(o, "type")) {
            "Shortcut" -> BarButtonShortcut(id, str(o, "url"), icon(), active)
            "ToggleJsSelector" -> BarButtonToggleJsSelector(id, str(o, "jsSelector"), bool(o, "hideButtonWhenNotAvailable"), icon(), active)
            "ToggleJsScript" -> BarButtonToggleJsScript(id, str(o, "jsScript"), icon(), active)
            "MenuJsScript" -> BarButtonMenuJsScript(id, str(o, "jsScript"), icon(), active)
            "MenuJsSelector" -> BarButtonMenuJsSelector(id, str(o, "jsSelector"), bool(o, "hideButtonWhenNotAvailable"), icon(), active)
            "MenuHamburger" -> BarButtonMenuHamburger(id, list(o, "menuItems") { it.asJsonObject.let { m -> MenuItem2(optStr(m, "title"), str(m, "link"), optObj(m, "image")?.let(::image)) } }, icon(), active)
            "Cart" -> BarButtonCart(id, cartVisual(reqObj(o, "visual")), cartAction(reqObj(o, "action")), bool(o, "shouldShowZero"), icon(), active)
            "BarcodeScanner" -> BarButtonBarcodeScanner(id, str(o, "urlPattern"), icon(), active)
            "MultiState" -> BarButtonMultiState(id, str(o, "script"), list(o, "states", ::button))
            "NativeCallback" -> BarButtonNativeCallback(str(o, "id"), icon(), active)
            "Back" -> BarButtonBack(id, icon(), active)
            "VoiceSearch" -> BarButtonVoiceSearch(id, str(o, "language"), str(o, "urlPattern"), icon(), active)
            else -> throw unknown("button", type)
        }
    }

    // A visual with a color is the colored kind, which the badge needs; the type is a TitlePosition.
    private fun cartVisual(o: JsonObject): BarButton2 {
        // The type must equal a TitlePosition constant name exactly, case included.
        val type = str(o, "type").let { t -> TitlePosition.values().find { it.name == t } ?: throw unknown("visual", t) }
        // A JSON null color counts as absent and gives the non-colored kind.
        return optStr(o, "color")?.let { ColoredCartBarButton(type, it) } ?: NonColoredCartBarButton(type)
    }

    private fun cartAction(o: JsonObject): BarButtonAction = when (val type = str(o, "type")) {
        "Url" -> BarButtonCartActionUrl(str(o, "url"))
        "Script" -> BarButtonCartActionScript(str(o, "script"))
        "Empty" -> BarButtonCartActionEmpty.EMPTY
        else -> throw unknown("action", type)
    }

    // Persistent and pre-login configs need their logged-in check; the others may go without.
    private fun login(o: JsonObject): BroadcastRegistration {
        // Read before the type, so a missing loginData is reported ahead of an unknown login type.
        val data = loginInfo(reqObj(o, "loginData"))
        // Parsed for every type. Base and ForcePostLogin accept it absent, while the other two
        // throw below.
        val check = optObj(o, "loggedInStateCheck")?.let(::loggedInCheck)
        return when (val type = str(o, "type")) {
            "Base" -> ConfigLoginBase(data, check)
            "Persistent" -> ConfigLoginPersistent(data, check ?: throw missing("loggedInStateCheck"))
            "ForcePreLogin" -> ConfigLoginForcePreLogin(data, section(reqObj(o, "preLoginData")), list(o, "urlsToHide") { checkByUrl(it.asJsonObject) }, check ?: throw missing("loggedInStateCheck"), bool(o, "isPersistentLoginEnabled"))
            "ForcePostLogin" -> ConfigLoginForcePostLogin(data, check)
            else -> throw unknown("login", type)
        }
    }

    /**
     * Only targetLoggedInUrl is required. Every other member has a default, and a present
     * selectors object needs its own required keys.
     */
    private fun loginInfo(o: JsonObject) = ConfigLoginInfo(
        bool(o, "isFormDetectionEnabled"), bool(o, "shouldPreFillUserName"), bool(o, "isBiometricsEnabled"), bool(o, "shouldUseDefaultCredentials"),
        optStr(o, "defaultUserName"), optStr(o, "defaultPassword"),
        optObj(o, "authSelectorsFirstStage")?.let { AuthSelectorsFirstStage(str(it, "formSelector"), str(it, "usernameFieldSelector"), optStr(it, "passwordFieldSelector"), str(it, "submitButtonSelector")) },
        optObj(o, "authSelectorsSecondStage")?.let { AuthSelectorsSecondStage(str(it, "formSelector"), str(it, "passwordFieldSelector"), str(it, "submitButtonSelector")) },
        str(o, "targetLoggedInUrl"),
    )

    private fun loggedInCheck(o: JsonObject): LoggedInStateCheck = when (val type = str(o, "type")) {
        "Url" -> UrlLoginCheck(checkByUrl(reqObj(o, "loginSuccessCheck")), checkByUrl(reqObj(o, "logoutCheck")))
        "Script" -> LoggedInScriptCheck(ScriptCheck(str(reqObj(o, "scriptCheck"), "script")))
        else -> throw unknown("loggedInStateCheck", type)
    }

    /**
     * Here "type" holds a match mode name, not a kind.
     */
    private fun checkByUrl(o: JsonObject) = ConfigCheckByUrl(str(o, "expression"), code(o, "type", ConfigHelpers::matchModeName))

    /**
     * Style values stay null when absent, unlike bool and int below, so an unset key keeps its
     * null and does not become false or 0.
     */
    private fun style(o: JsonObject): ConfigStyle {
        fun s(key: String) = optStr(o, key)
        fun b(key: String) = value(o, key)?.asBoolean
        fun f(key: String) = value(o, key)?.asFloat
        return ConfigStyle(
            s("globalBackgroundColor"), s("tabBarBackgroundColor"), s("tabBarSelectedColor"), s("tabBarUnselectedColor"),
            s("tabBarBadgeColor"), s("navBarBackgroundColor"), s("navBarTitleColor"), s("navBarButtonColor"),
            b("tabBarTranslucent"), b("navBarTranslucent"), f("navBarTitleImageWidth"), f("navBarTitleImageHeight"),
            f("navBarSideMargin"), f("navBarButtonWidth"), f("navBarButtonHeight"), f("navBarButtonMargings"), f("navBarButtonSpacing"),
            s("navBarCartButtonTextColor"), f("navBarCartButtonFontSize"), f("navBarCartButtonTextTopOffset"), f("navBarTitleFontSize"),
            f("tabBarFontSize"), s("sideMenuItemTextColor"), f("sideMenuItemFontSize"), s("sideMenuDividerColor"), s("sideMenuBackgroundColor"),
        )
    }

    // The one-based code whose printed name is the key's value; names end where the printer gives "null".
    private fun code(o: JsonObject, key: String, names: (Int) -> String): Int {
        val name = str(o, key)
        // Example: if the printer gives "A", "B", "null" for codes 1 to 3, then "B" gives 2. The
        // printer must return "null" past its last code, or an unknown name never ends the search.
        // A value that is literally "null" is never found.
        return generateSequence(1) { it + 1 }.takeWhile { names(it) != "null" }.find { names(it) == name } ?: throw unknown(key, name)
    }

    /**
     * JSON null is treated the same as a missing key by every helper below.
     */
    private fun value(o: JsonObject, key: String): JsonElement? = o.get(key)?.takeUnless { it.isJsonNull }
    /**
     * A number or boolean is returned as its text. An object where a string is expected throws
     * from Gson.
     */
    private fun optStr(o: JsonObject, key: String): String? = value(o, key)?.asString
    private fun str(o: JsonObject, key: String): String = optStr(o, key) ?: throw missing(key)
    private fun bool(o: JsonObject, key: String) = value(o, key)?.asBoolean ?: false
    /**
     * A non-numeric string throws NumberFormatException instead of giving 0.
     */
    private fun int(o: JsonObject, key: String) = value(o, key)?.asInt ?: 0
    private fun optObj(o: JsonObject, key: String): JsonObject? = value(o, key)?.asJsonObject
    private fun obj(o: JsonObject, key: String) = optObj(o, key) ?: JsonObject()
    private fun reqObj(o: JsonObject, key: String) = optObj(o, key) ?: throw missing(key)
    /**
     * The result is a new mutable ArrayList, mapped in array order. A present value that is not an
     * array throws.
     */
    private fun <T> list(o: JsonObject, key: String, item: (JsonElement) -> T): ArrayList<T> = value(o, key)?.asJsonArray?.mapTo(ArrayList(), item) ?: ArrayList()
    private fun missing(key: String) = JsonParseException("Config: missing \"$key\"")
    private fun unknown(key: String, value: String) = JsonParseException("Config: unknown $key \"$value\"")
}
