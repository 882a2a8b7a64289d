package login

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.auth.LoginSection
import app.auth.LoginStateHandler
import app.browser.TaggedPair
import app.js.injection.JsInjection
import app.js.injection.InjectionCollector
import app.js.injection.InjectionsByStage
import app.login.SectionPopulator
import app.tabs.TabSection
import app.util.AppInfoUtils
import app.webview.WebPageConfig
import com.mivario.mobile.framework.data.login.LoginEventListener
import common.PlainTopBar
import kotlin.jvm.internal.Reflection

/**
 * A login page shown before the tabs: a web section (index -1) loads the login URL with the login
 * scripts. The section is complete once the login state reports a successful login.
 */
class LoginSectionView private constructor(
    private val context: AppCompatActivity,
    private val backgroundColor: Int?,
    private val url: String,
    private val webConfig: WebPageConfig,
    private val injections: List<JsInjection>,
) : LoginSection {
    constructor(context: AppCompatActivity, backgroundColor: Int, content: WebLoginContent, webConfig: WebPageConfig, injections: List<JsInjection>) :
        this(context, backgroundColor, content.url, webConfig, injections)

    constructor(context: AppCompatActivity, content: FormLoginContent, webConfig: WebPageConfig, injections: List<JsInjection>) :
        this(context, null, content.url, webConfig, injections)

    /** The web section of the login page, built by createView. */
    lateinit var controller: TabSection
    private var root: FrameLayout? = null
    private var onComplete: Runnable? = null
    private var populator: SectionPopulator? = null
    private val loginState: LoginStateHandler =
        AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(LoginStateHandler::class.java), null, null)

    private val loginListener = object : LoginEventListener() {
        override fun onLoginSuccessful() = complete()

        override fun onLoggedIn() = complete()
    }

    private fun complete() {
        loginState.removeListener(loginListener)
        onComplete?.run()
    }

    override fun setListener(listener: TaggedPair) {
        if (::controller.isInitialized) controller.setListener(listener)
    }

    override fun createView(): View {
        controller = TabSection(context, -1, PlainTopBar(context, 1), webConfig, null, url)
        return FrameLayout(context).apply {
            backgroundColor?.let { background = ColorDrawable(it) }
            addView(controller.buildView())
        }.also { root = it }
    }

    override fun content(): View? = root

    override fun show() {
        root?.visibility = View.VISIBLE
    }

    override fun hide() {
        root?.visibility = View.GONE
    }

    override fun clear() {
        loginState.removeListener(loginListener)
        if (::controller.isInitialized) controller.reset()
        root = null
    }

    override fun load() {
        loginState.addListener(loginListener)
        // The login section is stage -1 of the section cache, where its page finds these scripts.
        (AppInfoUtils.getKoin().get<InjectionsByStage>(Reflection.getOrCreateKotlinClass(InjectionsByStage::class.java), null, null)
            .forStage(-1) as InjectionCollector).addInjections(injections)
        controller.load()
    }

    override fun setOnCompleteListener(listener: Runnable) {
        onComplete = listener
    }

    override fun handleBackPressed(): Boolean = ::controller.isInitialized && controller.handleBackPressed()

    override fun refresh() {
        if (::controller.isInitialized) controller.refresh()
    }

    override fun attach(populator: SectionPopulator) {
        this.populator = populator
    }
}
