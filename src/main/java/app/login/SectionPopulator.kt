/*
 * Replaces the login section with the configured web sections and wires them into the main
 * presenter, the view and the bottom navigation. populateSections first builds one tab per section
 * in config order. It then attaches presenter callbacks, any listeners and barcode delegates the
 * view supplies by tab index, and the URL matchers. Next it styles and fills the bottom bar, or
 * hides it when there is a single tab. It then selects the default tab and routes a pending deep
 * link to the tab that accepts it. The order matters: host.tabs must be assigned before any
 * index-based wiring, and the tab views are built only after all callbacks are in place.
 */
package app.login

import android.graphics.Color
import app.browser.TaggedPair as PresenterCallback
import app.browser.UrlCallback as WebLoadCallback
import app.login.MainPresenter as MainScreenPresenterImpl
import app.tabs.TabIconLoader
import app.tabs.TabSection as ContentWebSection
import app.util.AppInfoUtils
import app.webview4.TabChangeListener
import app.webview4.UrlIntentHandler
import app.browser.UrlInterceptor
import app.browser.WebViewCallback
import com.mivario.shoecarnivalqa.MainActivity as AppActivity
import callbacks.PresenterListener
import androidx.core.content.res.ResourcesCompat
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.gms.internal.measurement.f3_2
import com.welsavel.shoecarnival.R
import app.config.AppConfig
import config.CartBadgeFeature
import config.SectionType
import controller.DefaultBarcodeDelegate
import app.injection.WebViewInjector as SectionFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.TabInfo
import app.config.Section
import tabbar.BadgeMode

/**
 * exists to hold most of the section populating logic
 */
class SectionPopulator(
    @JvmField val host: MainScreenPresenterImpl,
    private val config: AppConfig
) {

    fun populateSections() {
        // The login section stops hearing this populator and is paused and finished before the
        // tabs replace it.
        host.loginSection.removeListener(this)
        host.loginSection.pause()
        host.loginSection.finish()
        host.view.hideLogin()
        host.resetTabs()
        // The builder supplies the context, the user agent suffix and icon label resolution for
        // every tab.
        val factory = host.loginSectionBuilder
        val list = ArrayList<ContentWebSection?>()
        // Only WEB sections add to the list, and the other types throw. When the loop completes,
        // each tab's position therefore equals its section index i, which the index-keyed maps
        // below rely on.
        config.sections.forEachIndexed { i, section ->
            val s = section as Section
            when (s.type) {
                SectionType.WEB -> {
                    val moduleProvider = factory.createContent(config, s)
                    // A tab gets TabInfo only when the config has more than one section. With one
                    // section the tab is null, and the bar branch that reads tab!! is skipped.
                    list.add(
                        ContentWebSection(
                            factory.context,
                            i,
                            moduleProvider,
                            AppInfoUtils.createWebConfig(
                                s,
                                config,
                                factory.userAgentSuffix
                            ),
                            if (config.sections.size > 1)
                                TabInfo(
                                    factory.resolveLabel(s.image!!),
                                    SectionFactory.resolveLabelOrNull(s.activeImage),
                                    (s.features.find { it is CartBadgeFeature } as CartBadgeFeature?)?.showZero?.let { showZero ->
                                        when(showZero) {
                                            // A CartBadgeFeature with showZero true gives
                                            // SHOW_ZERO and false gives NON_ZERO_ONLY. No feature,
                                            // or a null showZero, falls through to NO.
                                            true -> BadgeMode.SHOW_ZERO
                                            false -> BadgeMode.NON_ZERO_ONLY
                                        }
                                    } ?: BadgeMode.NO,
                                    s.title!!
                                )
                            else
                                null,
                            s.url
                        )
                    )
                }
                SectionType.NATIVE -> TODO()
                SectionType.LOGIN -> {
                    //it's not expected at the moment to generate a Login page here
                    throw IllegalArgumentException("It's not expected at the moment to generate a Login page here")
                }
            }
        }
        // The cast only drops nullability; the list holds no nulls because only WEB sections add
        // to it.
        host.tabs = list.map { it as ContentWebSection }
        host.tabs.forEach { section ->
            section.setListener(PresenterCallback(host, 0))
            // The presenter hears each tab's finished pages (kind 0) and page errors (kind 1).
            section.bridge.addCallback(WebViewCallback(host, 0))
            section.bridge.addCallback(WebViewCallback(host, 1))
        }
        // View-supplied listeners are applied after the presenter's own. A key outside 0 until
        // tabs.size throws IndexOutOfBoundsException.
        host.view.getSectionListeners().forEach{ (k, v) ->
            v.forEach {
                host.tabs[k].setListener(it as PresenterCallback)
            }
        }
        // A null delegate from the view falls back to DefaultBarcodeDelegate.
        host.view.getBarcodeDelegates().forEach{ (k, v) ->
            host.tabs[k].jsBridge.barcodeDelegate = v ?: DefaultBarcodeDelegate
        }
        // Views are built only after every listener and delegate is attached.
        host.view.showContent(host.tabs.map { it.buildView() })
        if (host.tabs.size > 1) {
            val style = config.style
            (host.tabNavigator).apply {
                navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
                // A colour the style leaves out keeps the bar's own.
                style.tabBarBadgeColor?.let { navigation.setNotificationBackgroundColor(Color.parseColor(it)) }
                style.tabBarBackgroundColor?.let { navigation.setDefaultBackgroundColor(Color.parseColor(it)) }
                style.tabBarSelectedColor?.let { navigation.setAccentColor(Color.parseColor(it)) }
                style.tabBarUnselectedColor?.let { navigation.setInactiveColor(Color.parseColor(it)) }
                // One size is used for both the active and the inactive title.
                style.tabBarFontSize?.let { navigation.setTitleTextSizeInSp(it, it) }
                navigation.setTitleTypeface(ResourcesCompat.getFont(navigation.context, R.font.bottom_bar_title))
                // Only an explicit true makes the bar half transparent; null or false keeps it
                // opaque.
                navigation.alpha = if (style.tabBarTranslucent == true) 0.5f else 1.0f
                // The navigator's icon list is replaced with the tabs' TabInfo, in tab order, so
                // it lines up with the items added next.
                val tabIcons = host.tabs.map { it.tab!! }
                icons.clear()
                icons.addAll(tabIcons)
                navigation.removeAllItems()
                tabIcons.forEach { icon ->
                    navigation.addItem(AHBottomNavigationItem(icon.title))
                    val index = tabIcons.indexOf(icon)
                    // Each icon loads in its own main-thread coroutine, so items show their titles
                    // first and icons appear as loading finishes.
                    MainScope().launch(Dispatchers.Main) {
                        TabIconLoader(this@apply, index, icon).runSuspended()
                    }
                }
                // The badge starts from the current cart status, 0 when unknown, and the listener
                // keeps it updated after that.
                setCartCount(cartRepository.status ?: 0)
                cartRepository.addListener(PresenterListener(3, this@apply))
                controller = PresenterCallback(host, 5)
                navigation.visibility = android.view.View.VISIBLE
            }
        } else {
            host.tabNavigator.apply {
                // With a single tab the bar is hidden and none of its styling or items are set.
                navigation.visibility = android.view.View.GONE
            }
        }
        with(host) {
            // The default section index picks the tab that gets the load callback of kind 1.
            tabs[this.config.sectionsLoading.defaultSection].bridge.let { x ->
                x.addCallback(WebLoadCallback(this, x, 1))
            }
        }
        host.tabs.forEach {
            // A tab's links: the app's handler (phone, mail, maps, PDF) first, then the tab that handles the URL.
            it.navigator.primaryMatcher = UrlIntentHandler(host.activity as AppActivity, 2)
            it.navigator.secondaryMatcher = UrlInterceptor(it, host)
            // Each tab gets its own location delegate of kind 1 on the presenter.
            val locationCallback = PresenterCallback(host, 1)
            it.webView.setLocationDelegate(locationCallback)
        }
        // The default tab is selected first; a deep link below may select another one.
        host.selectTab(config.sectionsLoading.defaultSection)
        val tabNavigationListener  = TabChangeListener()
        host.featureFlags.listeners.add(tabNavigationListener)
        // The controller gets no top bar navigation and one navbar per tab, in tab order.
        host.viewController.let {
            it.topBarNavigation = null
            it.delegate = host.tabs.map { section -> section.navbar }
            it.tabNavigation = f3_2(host.tabNavigator)
        }
        // The view hears that sections are ready only after the controller is wired.
        host.view.onSectionsReady()

        //handle deep link
        val deepLink = host.view.getDeepLinkUrl()
        if (host.isDeepLink(deepLink)) {
            val url = deepLink!!
            // The deep link goes to the first tab whose shouldOverrideUrl accepts it. If no tab
            // matches, indexOfFirst returns -1 and the default section is used instead.
            var sectionIdx = host.tabs.indexOfFirst { it.shouldOverrideUrl(url) }
            if (sectionIdx <= -1)
                sectionIdx = host.config.sectionsLoading.defaultSection
            host.tabs[sectionIdx].let { subSection ->
                subSection.bridge.addCallback(WebLoadCallback(host, subSection, 0))
                subSection.activate()
                subSection.loadUrl(url)
            }
            host.selectTab(sectionIdx)
        }
        // The tabs load tier by tier (config.sectionsLoading), the deep link's tab already on its way.
        host.loadSectionTabs(0)
        // The loading screen is dismissed last, once the tabs are wired and loading has started.
        MainScreenPresenterImpl.dismissLoading(host)
    }

}
