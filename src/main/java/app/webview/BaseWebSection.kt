package app.webview

import app.bridge.EventBuffer
import app.bridge.EventBufferBridge
import app.browser.ClickListener
import app.browser.NavItemsSide
import app.browser.TaggedPair
import app.config.FabPosition
import app.events.SectionEvents
import app.fab.FloatingButton
import app.helpers.AppHelpers
import app.js.bridge.JsInterface
import app.js.injection.JsInjectionHost
import app.js.injection.JsInjectionSingleShot
import app.login.KoinHolder
import app.nav.NavItemAdapter
import app.page.PageEventListener
import app.section.SectionHost
import app.section.SectionListener
import app.widgets.FabClickListener
import app.widgets.Navbar

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.mivario.mobile.framework.experimental.ExperimentalFlags
import com.mivario.mobile.framework.ui.webview.CustomizableWebView
import com.welsavel.shoecarnival.R

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * A section is everything a user might expect to see on the screen.
 * For example the nav items, landing page, or the progress view
 */
abstract class BaseWebSection(val context: AppCompatActivity, val sectionIndex: Int, val navbar: Navbar, val config: Style, val startingUrl: String) : SectionHost, SectionEvents, JsInjectionHost, KoinComponent {

  val state: AppHelpers = AppHelpers()

  /**
   * Resolved from Koin when the object is built, so the holder must already be registered.
   */
  private val service : KoinHolder = get()
  val bridge = LoginController(this)

  fun createListener(): PageEventListener {
    return PageLoadListener(this)
  }

  private var listener : SectionListener? = null

  fun setListener(l: TaggedPair){
    listener = l
  }

  /**
   * Inflated with no parent; buildView returns this root for the caller to attach.
   */
  val root: ViewGroup = View.inflate(context, R.layout.web_section, null) as ViewGroup

  val webView: CustomizableWebView = root.findViewById(R.id.webView)

  var customWebView: CustomizableWebView? = null

  val drawerLayout: DrawerLayout = root.findViewById(R.id.drawer_layout)

  val leftNavList: ListView = root.findViewById(R.id.nav_view_left)

  val rightNavList: ListView = root.findViewById(R.id.nav_view_right)

  val refreshLayout: SwipeRefreshLayout = root.findViewById(R.id.pull_to_refresh)

  val progressContainer : ViewGroup = root.findViewById(R.id.web_progress_container)

  val nativeViewContainer : ViewGroup = root.findViewById(R.id.section_native_view_container)

  val overlayViewContainer : ViewGroup = root.findViewById(R.id.section_overlay_container)

  val navbarContainer : ViewGroup = root.findViewById(R.id.navbar_container)

  val navigator: BrowserState = BrowserState(this, sectionIndex, config)
  val jsBridge = EventBuffer(context)

  /**
   * Listeners are wired before any URL is loaded, so the first navigation already passes through
   * navigator.onUrlIntercept.
   */
  init {
    navbar.attachSection(this)

    webView.setCustomPageStateListener(PageLoadListener(this))
    webView.setCustomShouldOverrideUrl { view, request -> navigator.onUrlIntercept(view, request) }
    webView.setCustomNewWindowListener { url, depth -> navigator.onWebWindowRequested(url, depth) }
    webView.userAgentSuffix = config.userAgentSuffix
    webView.allowPullToRefresh = config.allowPullToRefresh

    // Built-in zoom controls are turned on only to enable pinch zoom; the on-screen buttons stay
    // hidden in both branches.
    if(config.disableZoom){
      webView.
        settings.setSupportZoom(false)
      webView.settings.displayZoomControls = false
      webView.settings.builtInZoomControls = false
    } else {
      webView.
        settings.setSupportZoom(true)
      webView.settings.builtInZoomControls = true
      webView.settings.displayZoomControls = false
    }

    if(config.showProgress){
      progressContainer.setOnClickListener(ClickListener())
    }

    //setup pull to refresh
    refreshLayout.setOnRefreshListener(CompositeHandler(this))

    // Both drawers start locked with mode 1 until setNavItems supplies items.
    drawerLayout.p(leftNavList, 1)
    drawerLayout.p(rightNavList, 1)

    // parseColor throws IllegalArgumentException on a malformed color string, which would fail
    // construction of the section.
    leftNavList.setDivider(ColorDrawable(Color.parseColor(config.style.sideMenuDividerColor)))
    leftNavList.dividerHeight = 1
    rightNavList.setDivider(ColorDrawable(Color.parseColor(config.style.sideMenuDividerColor)))
    rightNavList.dividerHeight = 1

    leftNavList.setBackgroundColor(Color.parseColor(config.style.sideMenuBackgroundColor))
    rightNavList.setBackgroundColor(Color.parseColor(config.style.sideMenuBackgroundColor))
  }

  /** Assemble the initial view for the section*/
  fun buildView(): View {
    var barView = navbar.createView(navbarContainer)
    navbarContainer.addView(barView)

    //add in the floating action button
    val fabConfig = config.fabConfig
    val sectionView = root

    if(fabConfig != null){
      val fab = FloatingButton(context).apply {
        val iconRes = R.drawable.barcode
        setImageResource(iconRes)
        backgroundTintList = this@BaseWebSection.context.resources.getColorStateList(R.color.fab_bg)
        setOnClickListener(FabClickListener(this@BaseWebSection, fab = fabConfig))
      }

      val container = when(fabConfig.position){
        FabPosition.BottomLeft -> sectionView.findViewById<ViewGroup>(R.id.feature_container_bottom_left)
        FabPosition.BottomRight -> sectionView.findViewById<ViewGroup>(R.id.feature_container_bottom_right)
        FabPosition.TopLeft -> sectionView.findViewById<ViewGroup>(R.id.feature_container_top_left)
        FabPosition.TopRight -> sectionView.findViewById<ViewGroup>(R.id.feature_container_top_right)
      }

      container.addView(fab)
    }

    val mInterface = EventBufferBridge(jsBridge)
    addJsInterface(mInterface)

    // The id is derived from the index, so it stays the same each time this section is built; for
    // example "Section 0".hashCode().
    root.id = "Section $sectionIndex".hashCode()

    return sectionView
  }

  /**
   * Add a single JS interface to this section
   */
  fun addJsInterface(jsInterface: JsInterface){
    // The interface is recorded on the web view as well as registered with JavaScript under its
    // interfaceName; an existing name is replaced.
    webView.jsInterfaces.add(jsInterface)
    webView.addJavascriptInterface(jsInterface, jsInterface.interfaceName())
  }

  /**
   * Handle this section being removed from the primary view.
   */
  fun pauseWebView() {
    navigator.isVisible = false

    // Visibility is always updated, but the web view is paused only when the experimental flag is
    // set.
    if (ExperimentalFlags.get().pauseWebViewsWhileNotShown) {
      navigator.section.webView.apply {
        onPause()
        pauseTimers()
      }
    }
  }


  /**
   * Handle this section being added to a viewport
   */
  fun resumeWebView() {
    navigator.isVisible = true

    if (ExperimentalFlags.get().pauseWebViewsWhileNotShown) {
      navigator.section.webView.apply {
        onResume()
        resumeTimers()
      }
    }
  }

  override fun reloadStart(){
    // Reloads only while the first load is still pending; pending navigation is cleared so the
    // start URL is not queued twice.
    if(navigator.state == BrowserState.State.LoadingStart){
      navigator.clearPending()
      navigator.section.loadUrl(navigator.section.startingUrl)
    }
  }

  /**
   * Handle this being refreshed when shown
   */
  override fun refreshOnShow(){
    val nav = navigator
    // A loaded page refreshes only when visible, while a stalled navigation also refreshes in the
    // background if continuous injections are enabled.
    if ((nav.isVisible && nav.state == BrowserState.State.UrlLoaded)
      || (nav.state == BrowserState.State.NavigationStalled && (nav.isVisible || ExperimentalFlags.get().enableBackgroundContinuousInjectionsOnLoading))){
      nav.section.navbar.onShow()
      nav.section.webView.notifyPageUpdate()
    }
  }

  /**
   * Check whether the url is the starting url or matches one of the url rules
   */
  fun shouldOverrideUrl(url: String) : Boolean{
    return url == navigator.section.startingUrl || navigator.urlRules.rules.any { it.matches(url) }
  }

  /** Hide the progress bar */
  fun hideProgress(){
    progressContainer.visibility = View.GONE
  }

  /**
   * Try to force the back button to operate based on the local section's configuration
   */
  fun handleBack() : Boolean{
    //call back to the navbar to reset its state
    navbar.resetState()

    val drawerLayout1 = drawerLayout
    // Precedence is drawers first, then web history, then a blocked back press; returning true
    // consumes the back event.
    return if(drawerLayout1.e(Gravity.LEFT)?.let { DrawerLayout.l(it) } == true || drawerLayout1.e(Gravity.RIGHT)?.let { DrawerLayout.l(it) } == true){
      //there is a drawer open we should close our drawers
      bridge.section.drawerLayout.b(Gravity.LEFT)
      bridge.section.drawerLayout.b(Gravity.RIGHT)
      // History is not used while the start URL is loading or back is blocked.
      true
    } else if(navigator.state != BrowserState.State.LoadingStart && !navigator.blockBack && navigator.section.webView.canGoBack()) {
      //check to see if the web history can go back
      navigator.clearPending()
      navigator.section.webView.goBack()
      true
    } else {
      // A blocked back press is swallowed (true) rather than passed on to the activity, except
      // during the initial load.
      navigator.state != BrowserState.State.LoadingStart && navigator.blockBack
    }
  }

  /**
   * Run a JS injection in this section's web view
   */
  override fun runInjection(injection: JsInjectionSingleShot) {
    evaluateScript(injection.script, injection.newResultHandler())
  }

  fun stopLoading() {
    webView.stopLoading()
  }

  /**
   * Pass JS back down to the internal webview
   */
  fun evaluateScript(script: String, resultHandler: ScriptResultHandler){
    webView.evaluateJavascript(script, ScriptResultCallback(resultHandler, this))
  }

  /**
   * Set the items shown in the left or right nav drawer
   */
  fun setNavItems(side: NavItemsSide, items : List<NavigationItem>){
    when (side) {
      NavItemsSide.Left -> {
        // A side with no items stays locked with mode 1 so it cannot be swiped open, and mode 0
        // unlocks it otherwise.
        drawerLayout.p(leftNavList, if (items.isEmpty()) 1 else 0)
        leftNavList.setAdapter(NavItemAdapter(context, bridge, items, config.style))
      }
      NavItemsSide.Right -> {
        drawerLayout.p(rightNavList, if (items.isEmpty()) 1 else 0)
        rightNavList.setAdapter(NavItemAdapter(context, bridge, items, config.style))
      }
    }
  }

  fun loadUrl(url: String) {
    webView.loadUrl(url)
  }
}
