/*
 * Builds a padded image button for the nav bar. It is wired to a click handler, and its image
 * loads in a main-thread coroutine. setScriptExecutor couples a setup behaviour to the executor it
 * receives.
 */
package app.widgets

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.config.ConfigStyle
import behavior.ClickBehavior
import behavior.SetupBehavior
import com.welsavel.shoecarnival.R
import image.ImageSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import navigation.NavigationHandler
import util.dpToPx

class NavBarButton @JvmOverloads constructor(
    context: AppCompatActivity,
    image: ImageSource,
    tag: ImageSource?,
    clickHandler: ClickBehavior,
    style: ConfigStyle,
    private val buttonName: String?,
    private val setupBehavior: SetupBehavior = SetupBehavior.None
) : NavItem {
    /**
     * The executor last given to setScriptExecutor; setScriptExecutor reads it to tear the setup
     * down.
     */
    @JvmField
    var observer: NavigationHandler? = null
    private val layout =
        View.inflate(context, R.layout.navbar_button, null) as FrameLayout

    init {
        // Clicks go through ClickHandler with kind 1.
        layout.setOnClickListener(ClickHandler(this, 1, clickHandler))
        // The style's margin, given in dp, becomes equal padding on all four sides.
        val padding = dpToPx(style.navBarButtonMargings, context)
        layout.setPadding(padding, padding, padding, padding)
        // The image loads with tag as its placeholder; the button's view is usable before the
        // image arrives.
        MainScope().launch(
            Dispatchers.Main,
            block = ImageLoadJob(
                style = style,
                imageView = layout.findViewById(R.id.button_image)!!,
                owner = this,
                imageSource = image,
                placeholder = tag,
            )
        )
    }

    override fun createView(): View = layout

    /**
     * Only drops the executor; tearDown is not run here.
     */
    override fun detach() { observer = null }

    override fun getName(): String? = buttonName

    /**
     * setUp runs for each non-null executor. tearDown runs only when null replaces a stored
     * executor, using that stored one.
     */
    override fun setScriptExecutor(p: NavigationHandler?) {
        val current = observer
        if (p != null) setupBehavior.setUp(p)
        else if (current != null) {
            setupBehavior.tearDown(current)
        }
        observer = p
    }

    /**
     * The button has nothing to refresh.
     */
    override fun refresh() { }
}
