/*
 * Builds and drives the main screen from the app config. The config comes from the view, or else
 * from a named file, and a listener is registered on the repository. The login section is chosen
 * by the kind of the config's login. Tabs are switched and loaded tier by tier. A logged-in user
 * can be re-checked in the foreground, and progress is shown and hidden. The presenter shares
 * loginState, config, tabs and currentTab across its methods. initialize must run before
 * setupLoginSection, and config must be set before any method that reads it.
 */
package app.login

import app.browser.TaggedPair as PresenterCallback
import app.auth.LoginSection
import app.bridge.BridgeDependencies as FeatureProvider
import app.account.CredentialsAccess
import app.config.AppConfig
import app.config.Section
import app.config.ConfigCheckByUrl
import app.config.ConfigLoginBase as NoLogin
import app.config.ConfigLoginForcePostLogin
import app.config.ConfigLoginForcePreLogin as WebLogin
import app.config.ConfigLoginPersistent as FormLogin
import app.core.SessionEvents as LoginController
import app.download.DownloadListener as FileDownloadDelegate
import app.core.ConfigRepository
import app.core.ConnectivityMonitor
import app.core.ConnectivityStore
import app.core.ResultHandler
import app.core.SessionPlugin
import app.core.InterceptorRegistry as RequestCache
import app.core.ListHolder as ResourceCache
import app.core.TabConfigProvider
import app.css.CssInterceptorInstaller as UserRepository
import app.injection.WebViewInjector as LoginSectionBuilder
import app.js.injection.InjectionFactory as RequestFactory
import app.js.injection.InjectionsByStage as SectionCache
import app.logging.DebugLog as Logger
import app.permissions.PermissionRequestManager as DeepLinkHandler
import app.auth.LoginStateHandler as DataManager
import app.tabs.TabNavigator
import app.tabs.TabSection as Tab
import ui.ViewController
import app.state.ActivityHolder
import app.util.AppInfoUtils
import com.google.android.gms.internal.measurement.f3_2
import com.google.android.gms.internal.measurement.f3_2 as FeatureFlags
import com.mivario.mobile.framework.MainScreenView
import com.mivario.mobile.framework.data.login.LoginEventListener
import com.mivario.mobile.framework.experimental.ExperimentalFlags
import app.login.WebViewConfigHandler as ConfigRepositoryListener
import common.SessionHandler
import repository.CacheManager
import repository.EventBus
import repository.ProgressBus
import repository.ProgressNotifications
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.auth.ServiceContext as EmptyLoginSection
import login.flow.HiddenMultiStepLoginConfig as FormLoginContent
import login.flow.MultiStepLoginConfig as WebLoginContent
import login.flow.MultiStepLoginView as LoginSectionView
import app.login.SectionPopulator as LoginResultListener
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import state.LoginStates
import request.RequestGroup
import kotlin.jvm.internal.Ref
import java.net.MalformedURLException
import java.net.URL

/**
 * Each get() field below is resolved while the presenter is being constructed, through the Koin
 * that getKoin returns, so that Koin must be ready first.
 */
class MainPresenter(@JvmField val view: MainScreenView) : KoinComponent {

    @JvmField var lastPauseTime: Long = 0
    /**
     * Assigned by initialize; setupLoginSection writes to it, so calling that before initialize
     * throws UninitializedPropertyAccessException.
     */
    lateinit var viewController: ViewController
    /**
     * Assigned only by setupLoginSection, which replaces it for each config.
     */
    lateinit var loginSection: LoginSection
    /**
     * Index into tabs; selectTab reads the old value to deselect it, and resetTabs puts it back to
     * 0.
     */
    @JvmField var currentTab: Int = 0
    /**
     * Read by checkForegroundRelogin, loadSectionTabs and isDeepLink, so it must be assigned
     * before any of them runs.
     */
    lateinit var config: AppConfig
    /**
     * selectTab indexes this list directly, so an index outside it throws
     * IndexOutOfBoundsException.
     */
    @JvmField var tabs: List<Tab> = emptyList()

    /**
     * Koin throws while the presenter is being built if any of these lookups has no definition.
     */
    @JvmField val configRepository: ConfigRepository = get()
    @JvmField val loginRequestFactory: RequestFactory = get()
    @JvmField val requestCache: RequestCache = get()
    @JvmField val userRepository: UserRepository = get()
    @JvmField val resourceCache: ResourceCache = get()
    @JvmField val sectionCache: SectionCache = get()
    @JvmField val featureProvider: FeatureProvider = get()
    @JvmField val dataManager: DataManager = get()
    @JvmField val connectivity: ConnectivityMonitor = get()
    private val cacheManager: CacheManager = get()
    @JvmField val loginController: LoginController = get()
    /** Hands each download that the user-defined delegate declines to the plugins. */
    @JvmField val downloadHandler: FileDownloadDelegate = loginController
    @JvmField val tabConfigProvider: TabConfigProvider = get()
    @JvmField val loginSectionBuilder: LoginSectionBuilder = get()
    @JvmField val tabNavigator: TabNavigator = get()
    @JvmField val eventBus: EventBus = get()
    @JvmField val deepLinkHandler: DeepLinkHandler = get()
    @JvmField val featureFlags: FeatureFlags = get()

    private val progressBus: ProgressBus = get()
    @JvmField val connectivityStore: app.core.ConfigFeatureProvider = get()
    @JvmField val credentials = CredentialsAccess(0, get())

    @Suppress("unused")
    private val cacheObserver = f3_2(cacheManager)
    /**
     * A ViewController separate from viewController; selectTab highlights the tab on this one's
     * tabBar, and skips that step when the tabBar is null.
     */
    private val tabPresenter = ViewController(this, tabNavigator)
    @JvmField val sessionHandler = SessionHandler(connectivity)
    /**
     * Registered on configRepository by loadConfig, after the first load call returns.
     */
    @JvmField val configListener = ConfigRepositoryListener(0, this)

    private val loadedListeners = ArrayList<()->Unit?>()

    /** Config loading and the screen it builds run on the main thread. */
    @JvmField val scope = CoroutineScope(Dispatchers.Main)

    /**
     * Changed only through setState; LoginStates.isLoggedIn on this value gates foreground relogin
     * and URL handling.
     */
    @JvmField var loginState: Int = 1

    /** The listeners that MainActivity sets; the screen hands them to each config's login state. */
    @JvmField val loginListeners = ArrayList<LoginEventListener>()

    /** Asks for runtime permissions for the tabs' pages, as the main activity's tick sends them. */
    @JvmField val permissionHelper: DeepLinkHandler = deepLinkHandler

    /** Told whether the location permission was granted, after a page asked for it. */
    @JvmField val locationCallbacks = ArrayList<(Boolean) -> Unit>()

    /**
     * Points every get() in this class at the Koin held by AppInfoUtils, not at a global context.
     */
    override fun getKoin(): Koin = AppInfoUtils.getKoin()

    /** The main activity this presenter belongs to; it sets itself as the current activity first. */
    @JvmField val activity: MainActivity? = ActivityHolder.activity as? MainActivity

    /** Readies the screen's view controller before the first config arrives. */
    fun initialize() {
        // Replaces any earlier controller, so a second call drops the content that
        // setupLoginSection placed.
        viewController = ViewController(this, tabNavigator)
    }

    /** Drops the tabs and what the last config left behind, when the activity goes. */
    fun cleanup() {
        // Tabs are reset while their lists still exist, then the shared registries are emptied.
        resetTabs()
        clearCaches()
    }

    /** The listener is told of each login state change, under every config. */
    fun setLoginListener(listener: LoginEventListener) {
        // No duplicate check: adding the same listener twice keeps both entries.
        loginListeners.add(listener)
    }

    fun setState(value: Int) {
        Logger.debug()
        loginState = value
    }

    suspend fun loadConfig() {
        // A config supplied by the view wins; the config file name is asked for only when the view
        // has none.
        when (val externalConfig = view.getConfig()) {
            null -> {
                val configFileName = view.getConfigFileName()
                configRepository.loadConfigFile(configFileName)
            }

            else -> configRepository.loadConfig(externalConfig)
        }
        // The listener is added after the load, so it is not registered during that load call.
        configRepository.addListener(configListener)
    }

    /**
     * Switches tabs. With currentTab 0 and index 2, tab 0 is deselected and tab 2 selected; with
     * index 0, tab 0 gets onSelected again and no onDeselected.
     */
    fun selectTab(index: Int) {
        val currentTab = currentTab
        if (currentTab != index) {
            tabs[currentTab].onDeselected()
        }
        // The field is updated before the view, navigator, tab bar and flags are told, so they all
        // see the new index.
        this.currentTab = index
        view.switchToTab(index)
        tabNavigator.selection().select(index, false)
        tabs[index].onSelected()
        tabPresenter.tabBar?.setSelectedTab(index)
        featureFlags.notifyTabSelected(index)
    }

    /**
     * setState(3) is applied before anything else. The section then shows in place of the tabs,
     * with no tab bar or overlay, and is started and fed its result listener.
     */
    fun setupLoginSection(config: AppConfig) {
        setState(3)
        // A forced pre-login builds a web view from the pre-login data, and a persistent login
        // builds a hidden form view. No login, a forced post-login, or a missing login gives an
        // empty section.
        loginSection = when (val e = config.login) {
            is WebLogin -> loginSectionBuilder
                .createContent(config, e.preLoginData)
                .let { navbar ->
                    LoginSectionView(
                        loginSectionBuilder.context,
                        navbar,
                        WebLoginContent(e.loginData.targetLoggedInUrl, e.urlsToHide as List<ConfigCheckByUrl>),
                        AppInfoUtils.createWebConfig(e.preLoginData, config, loginSectionBuilder.userAgentSuffix),
                        loginSectionBuilder.injectionFactory.loginStageInjections(config)
                    )
                }

            is FormLogin -> LoginSectionView(
                loginSectionBuilder.context,
                FormLoginContent(e.loginData.targetLoggedInUrl),
                loginSectionBuilder.userAgentSuffix,
                loginSectionBuilder.injectionFactory.loginStageInjections(config)
            )
            is NoLogin, is ConfigLoginForcePostLogin, null -> EmptyLoginSection(loginSectionBuilder.context, 2)
            else -> throw NoWhenBranchMatchedException()
        }
        loginSection.setConfig(loginListener())
        val loginView = loginSection.createSpacer()
        view.showLogin(loginView)
        // The login view becomes the controller's content.
        viewController.content = loginView

        viewController.tabBar =
            null
        viewController.overlay =
            null

        view.onLoginSectionReady()

        try {
            // Only a LoginSectionView has a bridge. For any other section the cast fails, the
            // outer catch only logs it, and eventBus gets no controller.
            val controller = try {
                (loginSection as LoginSectionView).bridge
            } catch (e: ClassCastException) {
                throw UnsupportedOperationException("Login section is absent or custom, this method will not work")
            }
            eventBus.attachController(controller)
        } catch (e: Exception) {
            Logger.debug()
        }

        // The section is started before the populator is added and dispatched.
        loginSection.start()
        // The populator is given the config that this call received.
        val populator = LoginResultListener(this, config)
        loginSection.addListener(populator)
        loginSection.dispatch(populator)
    }

    private fun loginListener() = PresenterCallback(this, 7)

    fun checkForegroundRelogin(showProgress: Boolean) {
        // A foreground relogin needs three things: a logged-in state, a connection and the
        // experimental flag. Without all three, nothing is shown or sent.
        if (!LoginStates.isLoggedIn(loginState) ||
            !connectivity.isConnected() ||
            !ExperimentalFlags.get().runForegroundRelogin) {
            return
        }

        Logger.debug()
        if (showProgress) {
            showLoadingIndicator()
        }
        // The request order is status, account, extension requests, and then the login check that
        // reports to LoginStateHandler.
        val requestGroup = RequestGroup().run {
            requests.add(loginRequestFactory.interfaceInjection())
            requests.add(loginRequestFactory.interfaceLoginStateInjection())
            addRequests(loginRequestFactory.loginStageInjections(config))
            requests.add(
                RequestFactory.createInjection(config, LoginStateHandler(this@MainPresenter)))
            // run returns the filled group, which becomes requestGroup.
            this
        }
        // The check opens the logged-in URL of a fresh state from config.login, which must not be
        // null here.
        view.startLoggedInCheck(config.login!!.createState().targetLoggedInUrl, requestGroup)
    }

    fun clearCaches() {
        cacheManager.entries.clear()
        sectionCache.injectionsByStage.run {
            // Each stage's list is emptied before the map is cleared, so a list still held
            // elsewhere is emptied too.
            for (value in values) {
                value.injections.clear()
            }
        }
        sectionCache.injectionsByStage.clear()
        requestCache.interceptorMap.clear()
        resourceCache.items.clear()
        dataManager.reset()
        // Listeners on featureFlags and progressBus are dropped, so later tab selections and
        // progress changes no longer reach them.
        featureFlags.listeners.clear()
        progressBus.listeners.clear()
    }

    fun resetTabs() {
        for (tab in tabs) {
            // Each tab is reset before the list is replaced with an empty one.
            tab.reset()
        }
        tabs = listOf()
        currentTab = 0
    }

    fun loadSectionTabs(index: Int) {
        // Tiers are loaded one after another. An index past the last tier makes getOrNull return
        // null, which ends the chain.
        val tabsInSection = (config.sectionsLoading.sectionTiers.getOrNull(index) as List<Int>?) ?: return
        // Counts down once per tab of this tier. For tier [0, 2] where tab 0 is still at status 1
        // and tab 2 is not, tab 2 takes the count to 1 at once, and the load of tab 0 takes it to
        // 0.
        var loadCounter = tabsInSection.size

        // Moves on to the next section once every tab of this one is done
        fun advanceTabLoad() {
            if (--loadCounter == 0) {
                Logger.debug()
                loadSectionTabs(index + 1)
            }
        }

        for (tabIndex in tabsInSection) {
            when (val currentTab = tabs.getOrNull(tabIndex)) {
                null -> Logger.warn()
                else -> {
                    // Status 1 means the tab is loaded and counted when its loadState reports
                    // back. Any other status is counted right away, so a tier with no tab at
                    // status 1 moves straight on to the next.
                    when (currentTab.loadState.status) {
                        1 -> {
                            currentTab.loadState.observe { advanceTabLoad() }
                            currentTab.load()
                        }
                        else -> {
                            Logger.debug()
                            advanceTabLoad()
                        }
                    }
                }
            }
        }
    }

    /**
     * One section per tab, in tab order.
     */
    fun getTabStates() = tabs.map { it.loadState.section }

    fun showLoadingIndicator() {
        // The view is updated first, then each progress listener is sent show.
        view.showProgress()
        AppInfoUtils.dispatch(
            progressBus.listeners,
            ProgressNotifications.show
        )
    }

    fun dismissLoading() {
        // Mirrors showLoadingIndicator with hide.
        view.hideProgress()
        AppInfoUtils.dispatch(
            progressBus.listeners,
            ProgressNotifications.hide
        )
    }

    companion object {
        @JvmStatic
        fun dismissLoading(presenter: MainPresenter) = presenter.dismissLoading()

        /**
         * A tab of the section at index loaded its first page: the section's count of tabs still
         * loading goes down, and once it reaches zero the next section loads.
         */
        @JvmStatic
        fun onTabPageLoaded(loadCounter: Ref.IntRef, index: Int, presenter: MainPresenter) {
            // Same countdown as advanceTabLoad, held in a shared IntRef. At 2 it drops to 1 and
            // nothing happens; at 1 it drops to 0 and tier index + 1 starts loading.
            if (--loadCounter.element == 0) presenter.loadSectionTabs(index + 1)
        }
    }

    /** Set once this start's config has been pulled from its URL. */
    private var configPulled = false

    /**
     * Once per start, a config that asks to be pulled is fetched from its configFileUrl off the
     * main thread and handed to the config's listeners as a changed config; a failed fetch keeps
     * the config on screen.
     */
    fun autoPullConfig(config: AppConfig) {
        // The flag is set before the launch, so a second call during the fetch, or after a failed
        // one, returns at once and nothing is retried.
        if (configPulled || !config.shouldAutoPullConfig) return
        configPulled = true
        val repository = configRepository as SessionPlugin
        scope.launch {
            try {
                // The fetch runs on the IO dispatcher; withContext resumes on Main, so the result
                // is handled on the main thread.
                val pulled = withContext(Dispatchers.IO) { repository.sessionSource.host.fetchRemoteConfig(config.configFileUrl) }
                ResultHandler(repository, 0).invoke(pulled)
            } catch (e: Exception) {
                // Any failure from the fetch or the handler is only logged.
                Logger.debug()
            }
        }
    }

    /**
     * Both conditions must hold: a logged-in state, and a URL that isDeepLink accepts.
     */
    fun shouldHandleUrl(url: String?): Boolean = LoginStates.isLoggedIn(loginState) && isDeepLink(url)

    /** A link of a configured section's host that the view does not override, whatever the login state. */
    fun isDeepLink(url: String?): Boolean {
        // A null URL is never handled.
        @Suppress("NAME_SHADOWING") val url = url ?: return false

        // The view's override is checked first. A malformed URL gives false. Only hosts are
        // compared, so a different scheme, port or path on the same host still matches, and a
        // section whose URL is malformed never matches.
        return !view.shouldOverrideDeepLink(url) &&
                (try { URL(url).host } catch (e: MalformedURLException) { null } ?: return false).let { host ->
                    config.sections.any { domain ->
                        val domainUrl = try {
                            URL((domain as Section).url)
                        } catch (e: MalformedURLException) {
                            null
                        }
                        host == domainUrl?.host
                    }
                }
    }
}
