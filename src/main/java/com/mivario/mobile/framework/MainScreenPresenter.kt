/*
 * Drives the main screen: it turns each loaded AppConfig into a login section and then, once login
 * finishes, into a set of web content sections with a bottom bar. Control enters through
 * navigationListener.onConfigLoaded, which stores the config, clears views and registries, and
 * calls showSections. The login section's LoginFlowListener builds the content sections, wires
 * handlers, selects the home tab and loads pages. Login listeners chosen by the config's login
 * type either return the screen to login on logout or reload background tabs. The config,
 * sections, selectedTab and the event-subscription flag are shared state that these steps rebuild
 * in a fixed order.
 */
package com.mivario.mobile.framework

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient

import androidx.annotation.Keep

import com.app.mobile.api.FileChooserHandler
import com.app.mobile.api.HomeSectionListener
import com.app.mobile.api.LocationPermissionHandler
import com.app.mobile.api.PageLoadHandler
import com.app.mobile.api.PresenterEventHandler
import com.app.mobile.api.SectionProgressProvider
import com.app.mobile.api.TabSelectedHandler
import com.app.mobile.api.delegates.analytics.TabEventLogger
import com.app.mobile.api.delegates.bottombar.BottomBarHandle
import com.app.mobile.api.delegates.download.FileDownloadDelegate
import com.app.mobile.api.interceptors.Interceptor
import com.app.mobile.api.section.listeners.LoginFlowListener
import com.app.mobile.api.section.listeners.SectionListener
import com.app.mobile.api.web.bridge.JsInterface
import com.app.mobile.api.web.injection.JsInjection
import com.app.mobile.api.web.injection.JsInjectionProvider
import com.app.mobile.api.web.injection.JsInjectionRegistry
import com.app.mobile.api.web.injection.JsInjectionRegistryImpl
import com.app.mobile.framework.BiometricLoginHandler
import com.app.mobile.framework.CookieManager
import com.app.mobile.framework.JsBridge
import com.app.mobile.framework.biometrics.BiometricsManager
import com.app.mobile.framework.bottombar.BottomBarManager
import com.app.mobile.framework.bottombar.BottomBarManagerImpl
import com.app.mobile.framework.config.model.AlwaysLoginConfig
import com.app.mobile.framework.config.model.AppConfig
import com.app.mobile.framework.config.model.GateLoginConfig
import com.app.mobile.framework.js.bridge.JsInterfaceFactory
import com.app.mobile.framework.registry.ConfigObserver
import com.app.mobile.framework.registry.EventBus
import com.app.mobile.framework.registry.EventBusImpl
import com.app.mobile.framework.registry.InterceptorChain
import com.app.mobile.framework.registry.InterceptorChainImpl
import com.app.mobile.framework.registry.JsInterfaceRegistry
import com.app.mobile.framework.registry.JsInterfaceRegistryImpl
import com.app.mobile.framework.registry.SessionStore
import com.app.mobile.framework.registry.login.LoginDelegate
import com.app.mobile.framework.registry.login.LoginManager
import com.app.mobile.framework.section.ProgressViewProvider
import com.app.mobile.framework.section.Section
import com.app.mobile.framework.section.factory.SectionFactory
import com.app.mobile.framework.section.impl.contents.IContentWebSection

import com.mivario.mobile.framework.data.login.LoginEventListener
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate

import org.koin.core.KoinComponent
import org.koin.core.get

import java.net.URL

/**
 * Presenter for the MainActivity; encapsulates business logic associated with the MainActivity's
 * behavior.
 */
class MainScreenPresenter constructor(
        val view: MainScreenView,
        val sectionFactory: SectionFactory,
        val biometricsManager: BiometricsManager,
        val bottomBarManager: BottomBarManager
) : KoinComponent {

    // Dependencies to be injected.
    private val sessionStore: SessionStore = get()
    private val jsInjectionProvider: JsInjectionProvider = get()
    /**
     * Holds the login section only while it is on screen; it is destroyed and set back to null
     * once login finishes.
     */
    private var currentSection: Section? = null
    private val interceptorChain: InterceptorChain = get()
    private val jsInterfaceRegistry: JsInterfaceRegistry = get()
    private val jsInjectionRegistry: JsInjectionRegistry = get()
    private val jsInterfaceFactory: JsInterfaceFactory = get()
    private val loginManager: LoginManager = get()
    private val loginDelegate: LoginDelegate = get()
    private val eventBus: EventBus = get()
    /**
     * Built on the injected event bus and started only after each config load has rebuilt the
     * screen.
     */
    private val cookieManager = CookieManager(eventBus)
    /**
     * Exposes tabListener so selectTab can log tab events; nothing is logged while it is null.
     */
    val bottomBarListener = BottomBarHolder(bottomBarManager)

    // Mutable variables that are set once some data has been loaded or state has changed.
    private lateinit var config: AppConfig
    /**
     * Index into sections of the visible tab; reset to 0 on every config load.
     */
    private var selectedTab: Int = 0
    /**
     * Stays empty until the login flow finishes, so selectTab must not run before then or indexing
     * throws.
     */
    private var sections = emptyList<IContentWebSection>()
    /**
     * Guards against subscribing PresenterEventHandler twice; resetState clears it together with
     * the event bus listeners so the next login subscribes again.
     */
    private var presenterEventsSubscribed = false

    private val jsBridge: JsBridge = JsBridge(loginDelegate)

    /**
     * Both indices must be within sections. The previous tab gets onHide only when it differs, so
     * reselecting the same tab calls onShow again without onHide. For example, moving from 2 to 4
     * hides section 2, switches the view and bar, shows section 4 and logs an event.
     */
    fun selectTab(tabIndex: Int) {
        if (selectedTab != tabIndex) {
            sections[selectedTab].onHide()
        }
        selectedTab = tabIndex
        view.switchToTab(tabIndex)
        bottomBarManager.getNavigation().setCurrentItem(tabIndex, false)
        sections[tabIndex].onShow()
        // Only indices 0 to 4 map to an event name; any higher index logs nothing.
        bottomBarListener.tabListener?.let { listener -> when (tabIndex) {
            0 -> listener.logEvent("Home_tab")
            1 -> listener.logEvent("Stores_tab")
            2 -> listener.logEvent("Shop_tab")
            3 -> listener.logEvent("Coupons_tab")
            4 -> listener.logEvent("Shoe_Perks_tab")
        }}
    }

    init {
        BiometricLoginHandler(biometricsManager)
    }

    /**
     * Observer registered for config loads; its callback is the entry point that rebuilds the
     * whole screen.
     */
    val navigationListener = ConfigListener()

    /**
     * The casts require the injected objects to be the Impl classes; any other implementation
     * fails with ClassCastException.
     */
    private fun resetState() {
        (eventBus as EventBusImpl).listeners.clear()
        presenterEventsSubscribed = false
        (jsInjectionRegistry as JsInjectionRegistryImpl).injections.clear()
        (interceptorChain as InterceptorChainImpl).interceptors.clear()
        (jsInterfaceRegistry as JsInterfaceRegistryImpl).interfaces.clear()

        // Drops session, credentials, login listeners and retry count so listeners from a previous
        // config don't stay attached.
        loginManager.apply {
            session = null
            credentials = null
            listeners.clear()
            retryCount = 0
            persistent = false
        }

    }

    /**
     * Reads the lateinit config once login finishes, so it must only run after onConfigLoaded has
     * stored a config.
     */
    fun showSections(appConfig: AppConfig) {
        this.currentSection = this.sectionFactory.createLoginSection(appConfig)
        view.onLoginSectionReady()
        currentSection?.setProgressViewProvider(object : ProgressViewProvider {
            override fun getProgressView(): android.view.View =
                    view.getSectionProgress()
        })

        val content = currentSection!!.getContentView()

        view.showLogin(content)

        currentSection?.onShow()

        // Registered before load is called on the login section, so callbacks raised during
        // loading are not missed.
        currentSection?.addLoginFlowListener(object : LoginFlowListener {
            override fun onLoginFinished() {
                // The listener removes itself first, then the login section is hidden and
                // destroyed before the content sections replace it.
                this@MainScreenPresenter.currentSection!!.removeLoginFlowListener(this)
                this@MainScreenPresenter.currentSection!!.onHide()
                view.hideLogin()
                view.showProgress()
                val loadedConfig = config
                currentSection?.destroy()
                currentSection = null
                // Every created section is cast to IContentWebSection; a section of any other type
                // throws ClassCastException here.
                sections = sectionFactory.createContentSections(loadedConfig).map {
                    it as IContentWebSection
                }.onEach {
                    with(it) {
                        setProgressViewProvider(SectionProgressProvider(this@MainScreenPresenter))
                        features.setFileDownloadDelegate(view.getDefaultFileDownloadDelegate())
                    }
                }
                view.onSectionsReady()
                // Map keys are section indices; a key outside sections throws when its listeners
                // are attached.
                view.getSectionListeners().forEach {
                    it.value.forEach { listener ->
                        sections[it.key].features.addSectionListener(listener)
                    }
                }
                view.getBarcodeDelegates().forEach {
                    sections[it.key].features.setBarcodeDelegate(it.value)
                }
                view.showContent(sections.map(IContentWebSection::getContentView))
                // With a single section no bottom bar is styled or shown.
                if (sections.size > 1) {
                    val style = loadedConfig.bottomBarStyle
                    (bottomBarManager as BottomBarManagerImpl).apply {
                        applyStyle(style)
                        setItems(sections.map { it.tab.toBottomBarItem() })
                        tabSelectedListener = TabSelectedHandler(this@MainScreenPresenter)
                        show()
                    }
                }

                sections[view.getHomeSectionIndex()].features.addSectionListener(HomeSectionListener(this@MainScreenPresenter))

                sections.forEach { it.webClient.pageListener = PageLoadHandler(it, this@MainScreenPresenter) }
                sections.forEach { it.fileChooserHandler = FileChooserHandler(this@MainScreenPresenter) }
                sections.forEach { it.locationPermissionHandler = LocationPermissionHandler(this@MainScreenPresenter) }
                // selectedTab is 0 after a config load, so with home at index 2 this hides section
                // 0, then shows and selects section 2.
                selectTab((view.getHomeSectionIndex()))

                // LoggedOutListener can run showSections again without resetState, so this check
                // keeps a second handler off the same bus.
                if (!presenterEventsSubscribed) {
                    eventBus.subscribe(PresenterEventHandler(this@MainScreenPresenter))
                    presenterEventsSubscribed = true
                }

                // Only the home section is loaded here; the other sections are loaded in this
                // method only when a deep link matches.
                sections[view.getHomeSectionIndex()].load()


                // On a matching deep link, every non-home section loads its own page and the home
                // section loads the deep link instead.
                view.getDeepLinkUrl().also {
                    if (isDeepLinkInConfig(it)) {
                        sections.forEachIndexed { i, section -> if (i != view.getHomeSectionIndex()) section.load() }
                        sections[view.getHomeSectionIndex()].features.loadUrl(it!!)
                    }
                }
            }

            override fun onLoadingFinished() {
                view.hideProgress()
            }
        })

        currentSection?.load()
    }

    /**
     * Only hosts are compared, so scheme, port and path are ignored. A malformed deep link or
     * navigation item URL makes the URL constructor throw MalformedURLException.
     */
    private fun isDeepLinkInConfig(deepLink: String?): Boolean {
        if (deepLink == null) return false
        val url = URL(deepLink)
        config.navigationItems.forEach {
            val navItem = URL(it.url)
            if (url.host == navItem.host) return true
        }
        return false
    }

    /**
     * Order matters: the config is stored first because showSections reads it, registries are
     * cleared before being refilled, and the factory is prepared before the login section is
     * created.
     */
    inner class ConfigListener : ConfigObserver {
        override fun onConfigLoaded(config: AppConfig) {
            this@MainScreenPresenter.apply {
                this@MainScreenPresenter.config = config
                view.clearViews()
                sections = emptyList()
                selectedTab = 0
                resetState()
                // The factory's interface for this config is added before the interfaces supplied
                // by the view.
                jsInterfaceRegistry.add(jsInterfaceFactory.create(config))
                view.getJsInjections().keys.forEach { index ->
                    jsInjectionRegistry.forSection(index)
                            .addAll(view.getJsInjections().getValue(index))
                }
                interceptorChain.addAll(view.getInterceptors())
                jsInterfaceRegistry.addAll(view.getJsInterfaces())
                loginManager.apply {
                    // Persistent for AlwaysLoginConfig, or for GateLoginConfig with rememberUser
                    // set; any other login config is not persistent.
                    persistent = config.login.run {
                        this is AlwaysLoginConfig || (this is GateLoginConfig && this.rememberUser)
                    }
                    view.getLoginListeners().forEach { addLoginListener(it) }
                }
                // Gate login sends a logged-out user back to the login section; other login types
                // keep the content and reload background tabs.
                if (config.login is GateLoginConfig) {
                    loginManager.addLoginListener(LoggedOutListener(config))
                } else {
                    loginManager.addLoginListener(ReloadOnLoginListener())
                }
                sectionFactory.prepare(config)
                sectionFactory.setUserAgentSuffix(view.getUserAgentSuffix())
                showSections(config)
                cookieManager.start()
            }
        }
    }

    /**
     * Rebuilds the login screen with the config it was created with. It does not call resetState,
     * so interceptors, JS registries and the event subscription stay in place.
     */
    inner class LoggedOutListener(private val config: AppConfig) : LoginEventListener() {
        override fun onLoginSuccessful() {}

        override fun onLoggedOut() {
            view.clearViews()
            // The bar is hidden here because showSections only shows it again after the next
            // login.
            bottomBarManager.getNavigation().setVisibility(android.view.View.GONE)
            sections = emptyList()
            showSections(config)
        }
    }

    /**
     * Reloads every section except the visible one on both login and logout. With three sections
     * and tab 1 selected, sections 0 and 2 reload.
     */
    inner class ReloadOnLoginListener : LoginEventListener() {
        override fun onLoginSuccessful() {
            sections.forEachIndexed { i, section ->
                if (i != selectedTab) {
                    section.webView.reload()
                }
            }
        }

        override fun onLoggedOut() {
            sections.forEachIndexed { i, section ->
                if (i != selectedTab) {
                    section.webView.reload()
                }
            }
        }
    }

    /**
     * Carries the bottom bar manager and an optional tab event logger that selectTab reads.
     */
    inner class BottomBarHolder(val bottomBarManager: BottomBarManager) : BottomBarHandle {
        var tabListener: TabEventLogger? = null
    }


}
