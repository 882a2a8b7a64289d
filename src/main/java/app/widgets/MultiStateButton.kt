/*
 * Provides a nav bar item that is either a cart button or a frame of state views, chosen by
 * constructor, with kind recording which. The cart form inflates its button's layout, starts the
 * image pipeline and subscribes a lazily created listener to the cart notifier. That listener is
 * removed again in detach. The state form builds its frame lazily in createView and, on refresh,
 * runs its script once through the current executor.
 */
package app.widgets

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import android.content.Context
import androidx.core.content.res.ResourcesCompat
import app.config.ConfigStyle
import app.core.StatusListener
import app.core.StatusNotifier
import app.js.injection.JsInjectionHost
import app.js.injection.JsInjectionSingleShot
import app.js.injection.StringScriptSource
import app.remoteconfig.PipelineCoroutine
import behavior.ClickBehavior
import com.welsavel.shoecarnival.R
import formatting.CounterFormatter
import app.webview3.ResultHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import navigation.NavigationHandler

/**
 * Holds either a cart button (kind 0) or a button that switches between several states (kind 1).
 */
class MultiStateButton : NavItem {

    /**
     * The executor set through setScriptExecutor; refresh in the state form uses it to run the
     * script.
     */
    @JvmField
    var observer: NavigationHandler? = null
    /**
     * 0 for the cart form, 1 for the state form; every method branches on it.
     */
    private val kind: Int
    private val script: String?
    @JvmField
    val source: Any?
    internal val tag: Any?
    @JvmField
    val view: View
    /**
     * In the cart form this is the lazy cart listener; in the state form it starts null and
     * receives executor and refresh calls when set.
     */
    @JvmField
    var child: Any? = null

    /**
     * The state form stores the state items and name; its frame stays empty until createView adds
     * the states.
     */
    constructor(
        context: AppCompatActivity,
        script: String,
        states: List<NavItem>,
        tag: String?
    ) {
        kind = 1
        this.script = script
        source = states
        this.tag = tag
        view = View.inflate(context, R.layout.multistate_button, null) as FrameLayout
    }

    /**
     * The cart form builds its view at once. Because the listener is a Lazy, detach reads the same
     * instance that is registered here.
     */
    constructor(
        context: AppCompatActivity,
        button: ButtonBase,
        clickHandler: ClickBehavior,
        badgeUpdater: CounterFormatter,
        cartRepository: StatusNotifier,
        style: ConfigStyle,
        script: String?
    ) {
        kind = 0
        source = cartRepository
        this.script = script
        tag = lazy(DeferredValue(0, this))
        child = lazy(CartListenerFactory(badgeUpdater, this))
        val view = View.inflate(button.context as Context, button.getLayoutId(), null)
        MainScope().launch(Dispatchers.Main) {
            // The image pipeline runs in a main-thread coroutine, so the image can arrive after
            // the constructor returns.
            PipelineCoroutine(style, view, button, 2).invoke(this)
        }
        // bind applies the badge colour and corner radius before text and click setup.
        button.bind(view)
        val text = view.findViewById<TextView>(R.id.cardButtonText)!!
        view.setOnClickListener(ClickHandler(this, 0, clickHandler))
        cartRepository.addListener((child as Lazy<StatusListener>).value)
        // The badge starts from the current status, 0 when it is null.
        badgeUpdater.bindCount(text, cartRepository.status ?: 0)
        // A size of -1.0f keeps the layout's text size.
        if (style.navBarCartButtonFontSize != -1.0f) text.textSize = style.navBarCartButtonFontSize
        text.setTextColor(Color.parseColor(style.navBarCartButtonTextColor))
        text.typeface = ResourcesCompat.getFont(context, R.font.cart_button_title)
        this.view = view
    }

    /**
     * The cart form returns its prebuilt view. The state form adds every state's view to the frame
     * and leaves it INVISIBLE, which keeps its layout space.
     */
    override fun createView(): View =
        when (kind) {
            0 ->
                view
            else -> {
                val c = view as FrameLayout
                c.visibility = View.INVISIBLE
                val states = source as List<NavItem>
                for (st in states) {
                    c.addView(st.createView())
                }
                c
            }
        }

    /**
     * The cart form unsubscribes its listener from the notifier; the state form only drops its
     * executor.
     */
    override fun detach() {
        when (kind) {
            0 ->
                (source as StatusNotifier).listeners.remove((child as Lazy<StatusListener>).value)
            else -> observer = null
        }
    }


    /**
     * The cart form reports its script as its name; the state form reports its tag string.
     */
    override fun getName(): String? = when (kind) {
        0 -> script
        else -> tag as String?
    }

    override fun setScriptExecutor(s: NavigationHandler?) {
        when (kind) {
            0 -> observer = s
            else -> {
                // The state form passes the executor on to child when child is set.
                observer = s
                val c = child as NavItem?
                c?.setScriptExecutor(s)
            }
        }
    }

    /**
     * The cart form does nothing. The state form runs its script once through the executor with
     * ResultHandler kind 5, skipping it when there is no executor, and always refreshes child if
     * set.
     */
    override fun refresh() {
        val observer = observer
        when (kind) {
            0 -> { }
            else -> {
                if (observer != null) {
                    observer.execute(JsInjectionSingleShot(StringScriptSource(script), ResultHandler(5, this) as Function2<String, JsInjectionHost, Unit>))
                }
                val c = child as NavItem?
                c?.refresh()
            }
        }
    }

}
