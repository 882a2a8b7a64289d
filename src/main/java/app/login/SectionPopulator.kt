package app.login

import android.graphics.Color
import callbacks.HostRequester
import callbacks.PresenterCallback
import callbacks.PresenterListener
import callbacks.SectionActionListener
import callbacks.StylesTask
import callbacks.WebLoadCallback
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem
import com.google.android.gms.internal.measurement.f3_2
import com.welsavel.shoecarnival.R
import app.config.AppConfig
import config.CartBadgeFeature
import config.SectionType
import contents.ContentWebSection
import controller.DefaultBarcodeDelegate
import factory.SectionFactory
import fonts.FontLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import model.TabInfo
import model.TopBarModel
import app.config.Section
import tabbar.BadgeMode
import tabbar.loadTabIcon
import tabs.TabDefaults
import util.createWebConfig
import util.postToView
import web.SectionTopBarNavigation

/**
 * exists to hold most of the section populating logic
 */
class SectionPopulator(
    private val host: MainScreenPresenterImpl,
    private val config: AppConfig
) {

    /**
     * The order matters here: sections are built, the views are shown, the tab bar and listeners
     * are wired, the default section is selected, and only then is a deep link handled and the
     * loading state cleared.
     */
    fun populateSections() {
        host.loginSection.attach(this)
        host.loginSection.hide()
        host.loginSection.clear()
        host.view.hideLogin()
        host.resetContent()
        val factory = host.sectionFactory
        val list = ArrayList<Section?>()
        // The index i is both the section's position and the key used by getSectionListeners and
        // getBarcodeDelegates below.
        config.sections.forEachIndexed { i, s ->
            when (s.type) {
                SectionType.WEB -> {
                    val moduleProvider = factory.createModuleProvider(config, s)
                    list.add(
                        ContentWebSection(
                            factory.activity,
                            i,
                            moduleProvider,
                            createWebConfig(
                                s,
                                config.webSettings,
                                config.style,
                                factory.userAgentSuffix
                            ),
                            if (config.sections.size > 1)
                                TabInfo(
                                    factory.createImage(s.icon!!),
                                    SectionFactory.imageFromName(s.selectedIcon),
                                    (s.features.find { it is CartBadgeFeature } as CartBadgeFeature?)?.showZero?.let { showZero ->
                                        when(showZero) {
                                            // With no CartBadgeFeature, or with showZero null, the
                                            // tab shows no badge at all.
                                            true -> BadgeMode.SHOW_ZERO
                                            false -> BadgeMode.NON_ZERO_ONLY
                                        }
                                    } ?: BadgeMode.NO,
                                    s.title!!
                                )
                            else
                                TabDefaults.NONE,
                            s.url
                        )
                    )
                }
                // A native section stops here with NotImplementedError.
                SectionType.NATIVE -> TODO()
                SectionType.LOGIN -> {
                    //it's not expected at the moment to generate a Login page here
                    throw IllegalArgumentException("It's not expected at the moment to generate a Login page here")
                }
            }
        }
        // Every element added above is a ContentWebSection, so this cast holds whenever the loop
        // finished.
        host.sections = list.map { it as ContentWebSection }
        host.setPageCount(5)
        host.sections.forEach { section ->
            section.callback = PresenterCallback(host, 0)
        }
        host.view.getSectionListeners().forEach{ (k, v) ->
            v.forEach {
                // The key k is treated as a section index; a key at or beyond the section count
                // throws IndexOutOfBoundsException.
                host.sections[k].webController.addListener(it)
            }
        }
        host.view.getBarcodeDelegates().forEach{ (k, v) ->
            host.sections[k].webController.bridge.barcodeController.delegate = v ?: DefaultBarcodeDelegate
        }
        host.view.showContent(host.sections.map { it.createView() })
        if (host.sections.size > 1) {
            val style = config.style
            (host.tabNavigation).apply {
                navigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW)
                navigation.setNotificationBackgroundColor(
                    Color.parseColor(style.notificationBackgroundColor)
                )
                navigation.setDefaultBackgroundColor(
                    Color.parseColor(style.backgroundColor)
                )
                navigation.setAccentColor(Color.parseColor(style.accentColor))
                navigation.setInactiveColor(Color.parseColor(style.inactiveColor))
                navigation.setTitleTextSizeInSp(style.titleTextSize, style.titleTextSize)
                navigation.setTitleTypeface(FontLoader.getFont(context, R.font.bottom_bar_title))
                // A translucent style draws the bar at half opacity.
                navigation.alpha = if (style.translucent) 0.5f else 1.0f
                val tabIcons = host.sections.map { it.tab.icon }
                icons.clear()
                icons.addAll(tabIcons)
                navigation.removeAllItems()
                tabIcons.forEach { icon ->
                    navigation.addItem(AHBottomNavigationItem(icon.title))
                    // indexOf gives the first match, so two equal icons would both load into the
                    // first matching slot.
                    val index = tabIcons.indexOf(icon)
                    MainScope().launch(Dispatchers.Main) {
                        loadTabIcon(this@apply, index, icon)
                    }
                }
                // The badge gets its starting value before the listener is added; changes after
                // that come through the listener.
                setCartCount(cartRepository.count ?: 0)
                cartRepository.addListener(PresenterListener(3, this@apply))
                onTabClick = PresenterCallback(host, 5)
                navigation.visibility = android.view.View.VISIBLE
            }
        } else {
            host.tabNavigation.apply {
                navigation.visibility = android.view.View.GONE
            }
        }
        with(host) {
            // defaults.sectionIndex has to be a valid index into sections, or this throws.
            sections[this.config.defaults.sectionIndex].webController.let { x ->
                x.addListener(WebLoadCallback(this, x, 1))
            }
        }
        host.sections.forEach {
            it.actions.actionListener = SectionActionListener(it, host)
            val fileSelectCallback = HostRequester(host, 0)
            it.webController.apply {
                addListener(fileSelectCallback)
                val locationCallback = PresenterCallback(host, 1)
                it.webView.setLocationDelegate(locationCallback)
                addListener(HostRequester(host, 1))
            }
        }
        host.selectSection(config.defaults.sectionIndex)
        val tabNavigationListener  = PresenterListener(0, host)
        host.navigationEvents.addListener(tabNavigationListener)
        host.viewController.let {
            it.topBarNavigation = null
            it.delegate = host.sections.map{section -> SectionTopBarNavigation(section) }
            it.tabNavigation = f3_2(host.tabNavigation)
        }
        host.view.onSectionsReady()
        val styles = host.collectStyles()
        (host.topBar as TopBarModel).let { topBar ->
            topBar.styles.clear()
            topBar.styles.addAll(styles)
            postToView(topBar.container, StylesTask(3, styles))
        }

        //handle deep link
        val deepLink = host.view.getDeepLinkUrl()
        if (host.isDeepLink(deepLink)) {
            val url = deepLink!!
            // A URL that no section can handle falls back to the default section.
            var sectionIdx = host.sections.indexOfFirst { it.canHandleUrl(url) }
            if (sectionIdx <= -1)
                sectionIdx = host.config.defaults.sectionIndex
            host.sections[sectionIdx].let { subSection ->
                subSection.webController.addListener(WebLoadCallback(host, subSection, 0))
                // The load listener is attached before activate and loadUrl, so it sees the load
                // start.
                subSection.activate()
                subSection.webController.loadUrl(url)
            }
            host.selectSection(sectionIdx)
        }
        host.setLoadingState(0)
    }

}
