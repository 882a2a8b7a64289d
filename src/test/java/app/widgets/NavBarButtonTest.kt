package app.widgets

import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.ImageView
import app.remoteconfig.ConfigServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.NavBar
import testsupport.NavBar.icon
import testsupport.ProgramStart
import java.nio.file.Path

/** Shortcut, toggle, menu, native-callback, back and voice-search buttons, and their icons. */
@RunWith(RobolectricTestRunner::class)
class NavBarButtonTest {
    @Test
    fun shortcutOpensItsUrlInTheTab() {
        val tab = NavBar.start(NavBar.config("", """{"type": "Shortcut", "url": "http://localhost:8080/shop.html", "icon": ${icon("tab_shop")}}"""))
        NavBar.right(tab)[0].performClick()
        assertEquals("http://localhost:8080/shop.html", shadowOf(tab.webView).lastLoadedUrl)
    }

    /** Selectors are clicked through a script that quotes them; scripts run as given. */
    @Test
    fun toggleAndMenuButtonsClickTheirSelectorOrRunTheirScript() {
        // The first config argument fills the left side and the second fills the right.
        val tab = NavBar.start(NavBar.config("""{"type": "ToggleJsSelector", "jsSelector": "a[title=\"menu\"]", "icon": ${icon("tab_shop")}},
            {"type": "ToggleJsScript", "jsScript": "toggleSearch()", "icon": ${icon("tab_shop")}}""",
            """{"type": "MenuJsScript", "jsScript": "openMenu()", "icon": ${icon("tab_shop")}},
            {"type": "MenuJsSelector", "jsSelector": "#more", "icon": ${icon("tab_shop")}}"""))
        // Left buttons come before right ones, each side in config order, which fixes the order of
        // the expected scripts.
        val scripts = (NavBar.left(tab) + NavBar.right(tab)).map {
            it.performClick()
            shadowOf(tab.webView).lastEvaluatedJavascript
        }
        // The selector is placed inside a double-quoted script string, so its own quotes come out
        // escaped: a[title="menu"] becomes "a[title=\"menu\"]".
        assertEquals(listOf("document.querySelector(\"a[title=\\\"menu\\\"]\").click();", "toggleSearch()", "openMenu()",
            "document.querySelector(\"#more\").click();"), scripts)
    }

    /** Back and voice search get no view; a native callback's button shows and leaves the page alone. */
    @Test
    fun backAndVoiceSearchShowNothingAndANativeCallbackDoesNothingHere() {
        // The third argument adds a VoiceSearch feature at the bottom right. Even so, neither it
        // nor Back adds a view, and the right side holds only the native callback's button.
        val tab = NavBar.start(NavBar.config("""{"type": "Back", "icon": ${icon("tab_shop")}},
            {"type": "VoiceSearch", "language": "en", "urlPattern": "http://localhost:8080/search?q=%@", "icon": ${icon("tab_shop")}}""",
            """{"type": "NativeCallback", "id": "scan", "icon": ${icon("tab_shop")}}""",
            """, "features": [{"type": "VoiceSearch", "position": "BottomRight", "language": "en", "urlPattern": "http://localhost:8080/search?q=%@"}]"""))
        val web = shadowOf(tab.webView)
        val loaded = web.lastLoadedUrl
        assertEquals(0, NavBar.left(tab).size)
        NavBar.right(tab).single().performClick()
        assertEquals(loaded, web.lastLoadedUrl)
        // No script has run in the tab at all, so the click evaluated none.
        assertNull(web.lastEvaluatedJavascript)
    }

    /**
     * A remote icon is fetched (the stand-in server serves the app's drawables); an icon that
     * can't be had falls back to the active icon, and with none to a blank drawable.
     */
    @Test
    fun iconsComeFromLocalOrRemoteImages() {
        // Port 0 lets the system pick a free port, which is why the icon URLs are built from
        // server.url().
        val server = ConfigServer(0, Path.of("src/main/res/drawable"))
        try {
            val tab = NavBar.start(NavBar.config("",
                """{"type": "Shortcut", "url": "x", "icon": {"type": "Remote", "url": "${server.url()}barcode.png"}},
                {"type": "Shortcut", "url": "x", "icon": {"type": "Remote", "url": "${server.url()}gone.png"}, "activeIcon": ${icon("tab_shop")}},
                {"type": "Shortcut", "url": "x", "icon": ${icon("no_such_art")}}"""))
            val images = NavBar.right(tab).map { (it as ViewGroup).getChildAt(0) as ImageView }
            // Remote icons arrive asynchronously. Waiting until every image has a drawable also
            // covers the two fallbacks.
            ProgramStart.idleUntil { images.all { it.drawable != null } }
            assertEquals(48, (images[0].drawable as BitmapDrawable).bitmap.width)
            assertTrue(images[1].drawable is BitmapDrawable)
            assertTrue(images[2].drawable is ColorDrawable)
        } finally {
            // Stopped even when an assertion fails, so the server does not outlive the test.
            server.stop()
        }
    }
}
