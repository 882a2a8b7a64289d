package app.login

import auth.LoginSectionBuilder
import com.mivario.mobile.framework.MainScreenPresenter
import com.mivario.mobile.framework.experimental.ExperimentalFlags
import com.google.android.gms.internal.measurement.f3_2
import common.PresenterCallback
import common.SessionHandler
import content.ContentProvider
import feature.FeatureProvider
import kotlinx.coroutines.CoroutineScope
import logging.Logger
import login.FormLoginContent
import login.LoginSectionView
import login.WebLoginContent
import manager.ConnectivityMonitor
import manager.DataManager
import manager.EmptyLoginSection
import app.tabs.TabNavigator
import network.ConnectivityChecker
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import repository.CacheManager
import repository.ConfigListener
import app.core.ConfigRepository
import repository.DeepLinkHandler
import repository.EventBus
import repository.FeatureFlags
import app.webview.LoginController
import repository.ProgressBus
import repository.ProgressNotifications
import repository.RequestCache
import repository.ResourceCache
import app.core.TabConfigProvider
import request.RequestFactory
import request.RequestGroup
import request.SectionCache
import screen.LoginSection
import section.SectionComponent
import app.config.AppConfig
import settings.FormLogin
import settings.NoLogin
import settings.WebLogin
import state.LoginStates
import tab.Tab
import ui.NoContent
import ui.ViewController
import user.UserRepository
import util.AppInfoUtils
import java.net.MalformedURLException
import java.net.URL
import kotlin.coroutines.EmptyCoroutineContext

class MainPresenter(private val view: MainScreenPresenter.View) : KoinComponent {

    var lastPauseTime: Long = 0
    lateinit var viewController: ViewController
    private lateinit var loginSection: LoginSection
    private var currentTab: Int = 0
    lateinit var config: AppConfig
    var tabs: List<Tab> = emptyList()

    private val configRepository: ConfigRepository = get()
    private val loginRequestFactory: RequestFactory = get()
    private val requestCache: RequestCache = get()
    private val userRepository: UserRepository = get()
    private val resourceCache: ResourceCache = get()
    private val sectionCache: SectionCache = get()
    private val featureProvider: FeatureProvider = get()
    private val dataManager: DataManager = get()
    private val connectivity: ConnectivityMonitor = get()
    private val cacheManager: CacheManager = get()
    private val loginController: LoginController = get()
    private val tabConfigProvider: TabConfigProvider = get()
    private val loginSectionBuilder: LoginSectionBuilder = get()
    private val contentProvider: ContentProvider = get()
    val tabNavigator: TabNavigator = get()
    val eventBus: EventBus = get()
    private val deepLinkHandler: DeepLinkHandler = get()
    private val featureFlags: FeatureFlags = get()

    private val progressBus: ProgressBus = get()
    private val connectivityChecker: ConnectivityChecker = get()

    @Suppress("unused")
    private val cacheObserver = f3_2(cacheManager)
    private val tabPresenter = ViewController(this, tabNavigator)
    private val sessionHandler = SessionHandler(connectivity)
    private val configListener =
        ConfigListener(
            this,
            contentProvider,
            connectivity
        )

    private val configRepositoryListener = ConfigRepositoryListener(0, this)

    /**
     * Elements are nullable-returning lambdas.
     */
    private val loadedListeners = ArrayList<()->Unit?>()

    private val scope = CoroutineScope(EmptyCoroutineContext)

    private var loginState: Int = 1

    /**
     * Dependency lookups through get() use the Koin instance from AppInfoUtils instead of the
     * global one.
     */
    override fun getKoin(): Koin = AppInfoUtils.koin()

    fun setState(value: Int) {
        Logger.debug()
        loginState = value
    }

    suspend fun loadConfig() {
        when (val externalConfig = view.getConfig()) {
            null -> {
                val configFileName = view.getConfigFileName()
                configRepository.loadConfigFile(configFileName)
            }

            else -> configRepository.loadConfig(externalConfig)
        }
        // The listener is added only after the config has loaded, from the view's own config if it
        // has one or else from the named file.
        configRepository.addListener(configRepositoryListener)
    }

    fun selectTab(index: Int) {
        val currentTab = currentTab
        // onDeselected runs only when the selection changes. Picking the current tab again still
        // calls onSelected and updates the view.
        if (currentTab != index) {
            // Both currentTab and index must be valid positions in tabs, or the lookup throws.
            tabs[currentTab].onDeselected()
        }
        this.currentTab = index
        view.switchToTab(index)
        tabNavigator.selection().select(index, false)
        tabs[index].onSelected()
        tabPresenter.tabBar?.setSelectedTab(index)
        featureFlags.notifyTabSelected(index)
    }

    fun setupLoginSection(config: AppConfig) {
        // The state changes before the login section is built, and it stays as set while login
        // runs.
        setState(3)
        loginSection = when (val e = config.login) {
            is WebLogin -> loginSectionBuilder
                .calculateBackgroundColor(config, e.style)
                .let { color ->
                    LoginSectionView(
                        loginSectionBuilder.activity,
                        color,
                        WebLoginContent(e.endpoint.url, e.fields),
                        AppInfoUtils.createWebConfig(e.style, config.webSettings, config.branding, loginSectionBuilder.userAgentSuffix),
                        loginSectionBuilder.requestFactory.extensionRequests(config)
                    )
                }

            is FormLogin -> LoginSectionView(
                loginSectionBuilder.activity,
                FormLoginContent(e.endpoint.url),
                loginSectionBuilder.userAgentSuffix,
                loginSectionBuilder.requestFactory.extensionRequests(config)
            )
            is NoLogin, null -> EmptyLoginSection(loginSectionBuilder.activity, 2)
            else -> throw NoWhenBranchMatchedException()
        }
        // The listener is set before createView and show, so events from those steps reach it.
        loginSection.setListener(loginListener())
        val loginView = loginSection.createView()
        view.showLogin(loginView)
        viewController.content = loginSection.content()

        // While the login section shows, no tab bar or overlay is set.
        viewController.tabBar =
            null
        viewController.overlay =
            null

        view.onLoginSectionReady()

        try {
            // A failed cast becomes an UnsupportedOperationException. The outer catch only logs
            // it, so login goes on without an attached controller.
            val controller = try {
                (loginSection as SectionComponent).controller
            } catch (e: ClassCastException) {
                throw UnsupportedOperationException("Login section is absent or custom, this method will not work")
            }
            eventBus.attachController(controller)
        } catch (e: Exception) {
            Logger.debug()
        }

        // The completion listener is set before load(), so a result from loading finds it in
        // place.
        loginSection.show()
        loginSection.setOnCompleteListener(LoginResultListener(this, config))
        loginSection.load()
    }

    private fun loginListener() = PresenterCallback(this, 7)

    fun checkForegroundRelogin(showProgress: Boolean) {
        // Relogin runs only when all three hold: the user is logged in, the device is connected,
        // and the experimental flag is on.
        if (!LoginStates.isLoggedIn(loginState) ||
            !connectivity.isConnected() ||
            !ExperimentalFlags.Companion.get().runForegroundRelogin) {
            return
        }

        Logger.debug()
        if (showProgress) {
            showLoadingIndicator()
        }
        // The request order is status, account, extension requests, and then the login check that
        // reports to LoginCheckCallback.
        val requestGroup = RequestGroup().run {
            requests.add(loginRequestFactory.statusRequest())
            requests.add(loginRequestFactory.accountRequest())
            addRequests(loginRequestFactory.extensionRequests(config))
            requests.add(
                RequestFactory.loginCheckRequest(config, LoginCheckCallback(this@MainPresenter)))
            this
        }
        // This needs config.login to be set, or the !! throws.
        view.startLoggedInCheck(config.login!!.primaryEndpoint().url, requestGroup)
    }

    fun clearCaches() {
        cacheManager.entries.clear()
        // Each group's requests are emptied before the groups map itself is cleared.
        sectionCache.groups.run {
            for (value in values) {
                value.requests.clear()
            }
        }
        sectionCache.groups.clear()
        requestCache.entries.clear()
        resourceCache.entries.clear()
        dataManager.clear()
        // Clearing these listener lists means later show or hide progress calls notify no one
        // until listeners are added again.
        featureFlags.listeners.clear()
        progressBus.listeners.clear()
    }

    fun resetTabs() {
        for (tab in tabs) {
            tab.sectionController.pendingRequests.clear()
            tab.sectionController.component.reset()
            tab.sectionController.component.loader.cancel()
            tab.sectionController.component.contentHolder.content = NoContent
        }
        // currentTab is reset with the list, so a later selectTab does not look up a tab index
        // from the old list.
        tabs = listOf()
        currentTab = 0
    }

    fun loadSectionTabs(index: Int) {
        // Loading ends once the index passes the last section in config.tabLayout.
        val tabsInSection = config.tabLayout.sections.getOrNull(index) ?: return
        var loadCounter = tabsInSection.size

        // Moves on to the next section once every tab of this one is done
        fun advanceTabLoad() {
            // Each tab of the section counts down once, so the next section starts loading only
            // after every tab in this one has finished or was already loaded.
            if (--loadCounter == 0) {
                Logger.debug()
                loadSectionTabs(index + 1)
            }
        }

        for (tabIndex in tabsInSection) {
            when (val currentTab = tabs.getOrNull(tabIndex)) {
                null -> Logger.warn()
                else -> {
                    when (currentTab.sectionController.status) {
                        1 -> {
                            // Status 1 tabs are loaded now, and they count down only when their
                            // load state reports back through this observer.
                            currentTab.loadState.observe { advanceTabLoad() }
                            currentTab.load()
                        }
                        else -> {
                            // Tabs in any other status count down at once, without loading.
                            Logger.debug()
                            advanceTabLoad()
                        }
                    }
                }
            }
        }
    }

    fun getTabStates() = tabs.map { it.loadState }

    fun showLoadingIndicator() {
        view.showProgress()
        AppInfoUtils.notifyAll(
            progressBus.listeners,
            ProgressNotifications.show
        )
    }

    fun dismissLoading() {
        view.hideProgress()
        AppInfoUtils.notifyAll(
            progressBus.listeners,
            ProgressNotifications.hide
        )
    }

    fun shouldHandleUrl(url: String?): Boolean {
        // A null URL is never handled here.
        @Suppress("NAME_SHADOWING") val url = url ?: return false

        return !view.shouldOverrideDeepLink(url) && LoginStates.isLoggedIn(loginState) &&
                URL(url).host.let { host ->
                    config.domains.any { domain ->
                        val domainUrl = try {
                            URL(domain.url)
                        } catch (e: MalformedURLException) {
                            // A domain with a malformed URL gives a null host, which never equals
                            // the link host, so that domain is skipped.
                            null
                        }
                        host == domainUrl?.host
                    }
                }
    }
}
