package app.webview

import app.bridge.EventBuffer
import app.bridge.EventBufferBridge
import app.browser.ClickListener
import app.browser.NavItemsSide
import app.browser.TaggedPair
import app.js.bridge.JsInterface
import app.js.injection.JsInjection
import app.js.injection.JsInjectionHost
import app.login.KoinHolder
import app.menu.MenuEntry
import app.nav.NavItemAdapter
import app.section.SectionListener
import app.widgets.ClickHandler
import app.widgets.Navbar

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import com.mivario.mobile.framework.experimental.ExperimentalFlags
import com.mivario.mobile.framework.ui.webview.CustomizableWebView
import com.welsavel.shoecarnival.R

import org.koin.core.component.KoinComponent
import org.koin.core.component.get

import webstate.PageStateListener

/**
 * A section is everything a user might expect to see on the screen.
 * For example the nav items, landing page, or the progress view
 */
abstract class BaseWebSection(@JvmField val context: AppCompatActivity, @JvmField val sectionIndex: Int, @JvmField val navbar: Navbar, @JvmField val config: WebPageConfig, @JvmField val startingUrl: String) : JsInjectionHost, KoinComponent {

  /**
   * Resolved from Koin when the object is built, so the holder must already be registered.
   */
  @JvmField val service : KoinHolder = get()
  @JvmField val bridge = LoginController(this)

  fun createListener(): PageStateListener {
    return PageLoadListener(this)
  }

  @JvmField var listener : SectionListener? = null

  fun setListener(l: TaggedPair){
    listener = l
  }

  /**
   * Inflated with no parent; buildView returns this root for the caller to attach.
   */
  val root: ViewGroup = View.inflate(context, R.layout.web_section, null) as ViewGroup

  @JvmField val webView: CustomizableWebView = root.findViewById<CustomizableWebView>(R.id.webView)!!

  @JvmField var customWebView: CustomizableWebView? = null

  @JvmField val drawerLayout: DrawerLayout = root.findViewById<DrawerLayout>(R.id.drawer_layout)!!

  val leftNavList: ListView = root.findViewById<ListView>(R.id.nav_view_left)!!

  val rightNavList: ListView = root.findViewById<ListView>(R.id.nav_view_right)!!

  @JvmField val refreshLayout: SwipeRefreshLayout = root.findViewById<SwipeRefreshLayout>(R.id.pull_to_refresh)!!

  @JvmField val progressContainer : ViewGroup = root.findViewById<ViewGroup>(R.id.web_progress_container)!!

  @JvmField val nativeViewContainer : ViewGroup = root.findViewById<ViewGroup>(R.id.section_native_view_container)!!

  val overlayViewContainer : ViewGroup = root.findViewById<ViewGroup>(R.id.section_overlay_container)!!

  val navbarContainer : ViewGroup = root.findViewById<ViewGroup>(R.id.navbar_container)!!

  @JvmField val navigator: BrowserState = BrowserState(this, sectionIndex, config)
  @JvmField val jsBridge = EventBuffer(context)

  /**
   * Listeners are wired before any URL is loaded, so the first navigation already passes through
   * navigator.onUrlIntercept.
   */
  init {
    navbar.attachSection(this)

    webView.setCustomPageStateListener(PageLoadListener(this))
    webView.setCustomShouldOverrideUrl(WebLambda(2, this))
    webView.setCustomNewWindowListener(InitialWebViewLambda(this))
    webView.setUserAgentSuffix(config.userAgentSuffix)
    webView.allowPullToRefresh = config.allowPullToRefresh

    // Built-in zoom controls are turned on only to enable pinch zoom; the on-screen buttons stay
    // hidden in both branches.
    if(config.shouldPreventZooming){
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

    if(config.shouldShowTransitionLoader){
      progressContainer.setOnClickListener(ClickListener(0))
    }

    //setup pull to refresh
    refreshLayout.setOnRefreshListener { webView.reload() }

    // Both drawers start locked with mode 1 until setNavItems supplies items.
    drawerLayout.setDrawerLockMode(1, leftNavList)
    drawerLayout.setDrawerLockMode(1, rightNavList)

    // parseColor throws IllegalArgumentException on a malformed color string, which would fail
    // construction of the section.
    leftNavList.setDivider(ColorDrawable(Color.parseColor(config.configStyle.sideMenuDividerColor)))
    leftNavList.dividerHeight = 1
    rightNavList.setDivider(ColorDrawable(Color.parseColor(config.configStyle.sideMenuDividerColor)))
    rightNavList.dividerHeight = 1

    leftNavList.setBackgroundColor(Color.parseColor(config.configStyle.sideMenuBackgroundColor))
    rightNavList.setBackgroundColor(Color.parseColor(config.configStyle.sideMenuBackgroundColor))
  }

  /** Assemble the initial view for the section*/
  fun buildView(): View {
    var barView = navbar.createView(navbarContainer)
    navbarContainer.addView(barView)

    //add in the floating action button
    val fabConfig = config.barcodeScannerButtonPattern
    val sectionView = root

    if(fabConfig != null){
      val fab = FloatingActionButton(context).apply {
        val iconRes = R.drawable.barcode
        setImageResource(iconRes)
        backgroundTintList = this@BaseWebSection.context.resources.getColorStateList(R.color.fab_bg)
        setOnClickListener(ClickHandler(this@BaseWebSection, 3, fabConfig))
      }

      // Positions as ConfigHelpers.popupPositionName names them.
      val container = when(fabConfig.position){
        2 -> sectionView.findViewById<ViewGroup>(R.id.feature_container_bottom_left)
        1 -> sectionView.findViewById<ViewGroup>(R.id.feature_container_bottom_right)
        4 -> sectionView.findViewById<ViewGroup>(R.id.feature_container_top_left)
        else -> sectionView.findViewById<ViewGroup>(R.id.feature_container_top_right)
      }!!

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
    webView.addJavascriptInterface(jsInterface, jsInterface.name)
  }

  /**
   * Handle this section being removed from the primary view.
   */
  fun pauseWebView() {
    navigator.isVisible = false

    // Visibility is always updated, but the web view is paused only when the experimental flag is
    // set.
    if (ExperimentalFlags.get().pauseWebViewsWhileNotShown) {
      navigator.host.webView.apply {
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
      navigator.host.webView.apply {
        onResume()
        resumeTimers()
      }
    }
  }

  fun reloadStart(){
    // Reloads only while the first load is still pending.
    if(navigator.loadState == 1){
      navigator.host.loadUrl(navigator.host.startingUrl)
    }
  }

  /**
   * Handle this being refreshed when shown
   */
  fun refreshOnShow(){
    val nav = navigator
    // A loaded page refreshes only when visible, while a stalled navigation also refreshes in the
    // background if continuous injections are enabled.
    if ((nav.isVisible && nav.loadState == 3)
      || (nav.loadState == 2 && (nav.isVisible || ExperimentalFlags.get().enableBackgroundContinuousInjectionsOnLoading))){
      nav.host.navbar.onShow()
      nav.host.webView.notifyPageUpdate()
    }
  }

  /**
   * Check whether the url is the starting url or matches one of the url rules
   */
  fun shouldOverrideUrl(url: String) : Boolean{
    return url == navigator.host.startingUrl || navigator.config.handlesUrls.any { Regex(it as String).containsMatchIn(url) }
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
    return if(drawerLayout1.isDrawerOpen(Gravity.LEFT) || drawerLayout1.isDrawerOpen(Gravity.RIGHT)){
      //there is a drawer open we should close our drawers
      bridge.section.drawerLayout.closeDrawer(Gravity.LEFT)
      bridge.section.drawerLayout.closeDrawer(Gravity.RIGHT)
      // History is not used while the start URL is loading or back is blocked.
      true
    } else if(navigator.loadState != 1 && !navigator.blockBack && navigator.host.webView.canGoBack()) {
      //check to see if the web history can go back
      navigator.host.webView.goBack()
      true
    } else {
      // A blocked back press is swallowed (true) rather than passed on to the activity, except
      // during the initial load.
      navigator.loadState != 1 && navigator.blockBack
    }
  }

  /**
   * Run a JS injection in this section's web view
   */
  override fun runInjection(injection: JsInjection) {
    evaluateScript(injection.script, injection.newResultHandler())
  }

  fun stopLoading() {
    webView.stopLoading()
  }

  /**
   * Pass JS back down to the internal webview
   */
  fun evaluateScript(script: String, resultHandler: Function2<String, JsInjectionHost, Unit>){
    @Suppress("UNCHECKED_CAST")
    webView.evaluateJavascript(script, ScriptResultCallback(resultHandler, this, 0) as ValueCallback<String>)
  }

  /**
   * Set the items shown in the left or right nav drawer
   */
  fun setNavItems(side: NavItemsSide, items : List<MenuEntry>){
    when (side) {
      NavItemsSide.Left -> {
        // A side with no items stays locked with mode 1 so it cannot be swiped open, and mode 0
        // unlocks it otherwise.
        drawerLayout.setDrawerLockMode(if (items.isEmpty()) 1 else 0, leftNavList)
        leftNavList.setAdapter(NavItemAdapter(context, bridge, items, config.configStyle))
      }
      NavItemsSide.Right -> {
        drawerLayout.setDrawerLockMode(if (items.isEmpty()) 1 else 0, rightNavList)
        rightNavList.setAdapter(NavItemAdapter(context, bridge, items, config.configStyle))
      }
    }
  }

  fun loadUrl(url: String) {
    webView.loadUrl(url)
  }
}
