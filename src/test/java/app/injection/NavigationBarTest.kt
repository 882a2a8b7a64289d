package app.injection

import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.remoteconfig.ConfigServer
import com.welsavel.shoecarnival.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.NavBar
import testsupport.ProgramStart
import java.nio.file.Path

/** The navigation bar a section shows: a text or image title, centered or at the start, or none. */
@RunWith(RobolectricTestRunner::class)
class NavigationBarTest {
    /**
     * The title is whatever view sits first in navbar_title_container; the !! makes a bar without
     * that container fail here.
     */
    private fun title(tab: app.tabs.TabSection): View = tab.navbarContainer.findViewById<FrameLayout>(R.id.navbar_title_container)!!.getChildAt(0)

    /** The section's own bar wins over the app's: here a remote image at the start. */
    @Test
    fun sectionBarOverridesTheAppsWithAnImageTitleAtTheStart() {
        // Serves the app's own drawables, so the remote image URL below resolves to barcode.png
        // from the resources.
        val server = ConfigServer(0, Path.of("src/main/res/drawable"))
        try {
            val tab = NavBar.start(NavBar.config("", "",
                """, "navigationBar": {"type": "Image", "titlePosition": "Left", "image": {"type": "Remote", "url": "${server.url()}barcode.png"}}"""))
            val image = title(tab) as ImageView
            // A remote image arrives asynchronously; measuring before the drawable is set would
            // fail.
            ProgramStart.idleUntil { image.drawable != null }
            assertEquals(48, (image.drawable as BitmapDrawable).bitmap.width)
            // "Left" in the config becomes START, kept vertically centered.
            assertEquals(Gravity.START or Gravity.CENTER_VERTICAL, (image.layoutParams as FrameLayout.LayoutParams).gravity)
        } finally {
            server.stop()
        }
    }

    /** The app's bar shows the section's title centered; an empty bar shows nothing. */
    @Test
    fun appBarShowsTheTitleCenteredAndAnEmptyBarNothing() {
        val tab = NavBar.start(NavBar.config("", ""))
        val text = title(tab) as TextView
        assertEquals("Home", text.text.toString())
        assertEquals(Gravity.CENTER, (text.layoutParams as FrameLayout.LayoutParams).gravity)

        val activity = tab.context as com.mivario.shoecarnivalqa.MainActivity
        // The second config rebuilds the tabs, so tabs[0] is read again instead of reusing tab.
        ProgramStart.applyConfig(activity, NavBar.config("", "", bar = """{"type": "Empty"}"""))
        val bare = activity.controller.tabs[0] as app.tabs.TabSection
        // An Empty bar hides the container's first child instead of leaving an empty title.
        assertEquals(View.GONE, bare.navbarContainer.getChildAt(0).visibility)
    }
}
