/*
 * Turns the parsed app configuration into what one web-view screen needs: top-bar button views,
 * and the ordered list of scripts and styles to inject into pages. createContent picks a title
 * view from the section's bar setting, or the app-wide one when the section has none. createPage
 * then builds the left and right buttons through convertItems, which recurses for multi-state
 * buttons. buildInjections fills the injection list for one stage index with bridge scripts,
 * bundled assets, section scripts and CSS, element-hiding scripts, login helpers and a
 * cart-counter watcher. Image loaders and the status notifier are fetched from the Koin container
 * on each use.
 */
package app.injection;

import android.graphics.Color;

import androidx.appcompat.app.AppCompatActivity;

import app.asset.AssetReader;

import app.auth.CredentialsStore;
import app.auth.LoginLambda;

import app.browser.MultiRoleDelegate;

import callback.NativeCallbackAction;

import common.PlainTopBar;

import app.config.AppConfig;
import app.config.BarButton;
import app.config.BarButton2;
import app.config.BarButtonBack;
import app.config.BarButtonBarcodeScanner;
import app.config.BarButtonCart;
import app.config.BarButtonCartActionEmpty;
import app.config.BarButtonCartActionScript;
import app.config.BarButtonCartActionUrl;
import app.config.BarButtonMenuHamburger;
import app.config.BarButtonMenuJsScript;
import app.config.BarButtonMenuJsSelector;
import app.config.BarButtonMultiState;
import app.config.BarButtonNativeCallback;
import app.config.BarButtonShortcut;
import app.config.BarButtonToggleJsScript;
import app.config.BarButtonToggleJsSelector;
import app.config.BarButtonVoiceSearch;
import app.config.BroadcastRegistration;
import app.config.ColoredCartBarButton;
import app.config.ConfigHelpers;
import app.config.ConfigLoginForcePreLogin;
import app.config.ConfigLoginInfo;
import app.config.ConfigNavigationBarImage;
import app.config.ConfigSelectorToRemove;
import app.config.ConfigStyle;
import app.config.ConfigWebContents;
import app.config.MenuItem2;
import app.config.NavigationBarSection;
import app.config.NonColoredCartBarButton;
import app.config.Script;
import app.config.Section;
import app.config.ViewFeature;

import app.core.EventConfig;
import app.core.StatusNotifier;

import formatting.CounterFormatter;

import imaging.ImageLoader;

import image.ImageSource;

import app.webview3.BiometricLoginInterceptor;
import app.webview3.FirstLoadInterceptor;
import app.webview3.LoginStateInterceptor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.js.injection.InjectionCollector;
import app.js.injection.InjectionFactory;
import app.js.injection.InjectionTome;
import app.js.injection.InjectionsByStage;
import app.js.injection.JsInjectionSingleShot;
import app.js.injection.JsInjectionTyped;
import app.js.injection.LoadPhase;
import app.js.injection.NoOpInjection;
import app.js.injection.SelectorScriptInjection;

import app.text.NetworkUtils;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Reflection;
import kotlin.text.Regex;

import kotlin.jvm.internal.Intrinsics;

import org.koin.core.Koin;
import org.koin.core.component.KoinComponent;

import app.menu.MenuEntry;

import app.navigation.BarButtonAction;

import behavior.ClickBehavior;

import app.browser.NavItemsSide;
import navigation.NavAction;
import navigation.SideMenu;

import app.ui.ConfigSource;
import app.ui.ObjectFormat;

import topbar.ButtonTopBar;
import topbar.TitleAlignment;
import topbar.TitleCenter;
import topbar.TitleStart;
import app.widgets.Navbar;

import app.util.AppInfoUtils;

import app.webview.CompositeHandler;

import app.widgets.ButtonBase;
import app.widgets.CartBadgeButton;
import app.widgets.CartButtonLayout;
import app.widgets.CountVisibilityAdapter;
import app.widgets.MultiStateButton;
import app.widgets.NavBarButton;
import app.widgets.CartButtonNone;
import app.widgets.CountTextAdapter;

public final class WebViewInjector implements KoinComponent {

    /**
     * Android context handed to every view and top bar built here.
     */
    public final AppCompatActivity context;
    public final InjectionsByStage injectionsLibrary;
    public String currentUrl;
    public String userAgentSuffix = "";
    /**
     * Supplies the bridge injections, the bundled JS and CSS path lists, the asset reader, and the
     * login, session and biometrics objects that buildInjections wires together.
     */
    public final InjectionFactory injectionFactory;

    public WebViewInjector(AppCompatActivity context, InjectionsByStage injectionsLibrary, InjectionFactory injectionFactory) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(injectionsLibrary, "injectionsLibrary");
        Intrinsics.checkNotNullParameter(injectionFactory, "injectionFactory");
        this.context = context;
        this.injectionsLibrary = injectionsLibrary;
        this.injectionFactory = injectionFactory;
    }

    /**
     * Optional-image variant of resolveLabel, used for active icons and menu-item images. A
     * missing feature yields null and never reaches the image loader.
     */
    public static ImageSource resolveLabelOrNull(ViewFeature viewFeature) {
        return viewFeature != null ? ((ImageLoader) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(ImageLoader.class), null, null)).load(viewFeature) : null;
    }

    /**
     * Maps each configured button to a view in list order. Types with no view here are skipped, so
     * the result can be shorter than the input. Most kinds become a NavBarButton whose NavAction
     * pairs its payload with a kind number: 2 with a URL, 1 with a JS selector, 0 with a script, 3
     * with a scanner URL pattern. Cart and multi-state buttons become MultiStateButton instances
     * instead.
     */
    public final ArrayList convertItems(List list, ConfigStyle configStyle, NavItemsSide side) {
        ArrayList arrayList = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            BarButton barButton = (BarButton) iterator.next();
            if (barButton instanceof BarButtonShortcut) {
                AppCompatActivity activity = this.context;
                BarButtonShortcut barButtonShortcut = (BarButtonShortcut) barButton;
                // The plain icon is always resolved, while the active icon may be absent; the same
                // split holds in every branch below.
                ImageSource icon = resolveLabel(barButtonShortcut.icon);
                ImageSource activeIcon = resolveLabelOrNull(barButtonShortcut.activeIcon);
                arrayList.add(new NavBarButton(activity, icon, activeIcon, new NavAction(barButtonShortcut.url, 2), configStyle, barButton.getId()));
            } else if (barButton instanceof BarButtonToggleJsSelector) {
                AppCompatActivity activity = this.context;
                BarButtonToggleJsSelector barButtonToggleJsSelector = (BarButtonToggleJsSelector) barButton;
                ImageSource icon = resolveLabel(barButtonToggleJsSelector.icon);
                ImageSource activeIcon = resolveLabelOrNull(barButtonToggleJsSelector.activeIcon);
                arrayList.add(new NavBarButton(activity, icon, activeIcon, new NavAction(barButtonToggleJsSelector.jsSelector, 1), configStyle, barButton.getId()));
            } else if (barButton instanceof BarButtonToggleJsScript) {
                AppCompatActivity activity = this.context;
                BarButtonToggleJsScript barButtonToggleJsScript = (BarButtonToggleJsScript) barButton;
                ImageSource icon = resolveLabel(barButtonToggleJsScript.icon);
                ImageSource activeIcon = resolveLabelOrNull(barButtonToggleJsScript.activeIcon);
                arrayList.add(new NavBarButton(activity, icon, activeIcon, new NavAction(barButtonToggleJsScript.jsScript, 0), configStyle, barButton.getId()));
            } else if (barButton instanceof BarButtonMenuJsScript) {
                AppCompatActivity activity = this.context;
                BarButtonMenuJsScript barButtonMenuJsScript = (BarButtonMenuJsScript) barButton;
                ImageSource icon = resolveLabel(barButtonMenuJsScript.icon);
                ImageSource activeIcon = resolveLabelOrNull(barButtonMenuJsScript.activeIcon);
                arrayList.add(new NavBarButton(activity, icon, activeIcon, new NavAction(barButtonMenuJsScript.jsScript, 0), configStyle, barButton.getId()));
            } else if (barButton instanceof BarButtonMenuJsSelector) {
                AppCompatActivity activity = this.context;
                BarButtonMenuJsSelector barButtonMenuJsSelector = (BarButtonMenuJsSelector) barButton;
                ImageSource icon = resolveLabel(barButtonMenuJsSelector.icon);
                ImageSource activeIcon = resolveLabelOrNull(barButtonMenuJsSelector.activeIcon);
                arrayList.add(new NavBarButton(activity, icon, activeIcon, new NavAction(barButtonMenuJsSelector.jsSelector, 1), configStyle, barButton.getId()));
            } else if (barButton instanceof BarButtonMenuHamburger) {
                AppCompatActivity activity = this.context;
                BarButtonMenuHamburger barButtonMenuHamburger = (BarButtonMenuHamburger) barButton;
                ImageSource icon = resolveLabel(barButtonMenuHamburger.icon);
                ImageSource activeIcon = resolveLabelOrNull(barButtonMenuHamburger.activeIcon);
                // Hamburger buttons carry a SideMenu bound to the side being built, so left and
                // right menus stay apart.
                MultiRoleDelegate multiRoleDelegate = new MultiRoleDelegate(side);
                String buttonId = barButton.getId();
                Iterable iterable = barButtonMenuHamburger.menuItems;
                // The list is presized to the item count, or to 10 when the iterable's size is
                // unknown.
                ArrayList menuEntries = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                Iterator menuIterator = iterable.iterator();
                while (menuIterator.hasNext()) {
                    MenuItem2 menuItem = (MenuItem2) menuIterator.next();
                    menuEntries.add(new MenuEntry(menuItem.title, menuItem.link, resolveLabelOrNull(menuItem.image)));
                }
                arrayList.add(new NavBarButton(activity, icon, activeIcon, multiRoleDelegate, configStyle, buttonId, new SideMenu(side, menuEntries)));
            } else {
                boolean isCart = barButton instanceof BarButtonCart;
                AppCompatActivity activity = this.context;
                if (isCart) {
                    BarButtonCart barButtonCart = (BarButtonCart) barButton;
                    // The visual type's ordinal chooses the cart view. Ordinals 0 and 1 both build
                    // a CartButtonLayout and differ only in its last argument (1 versus 0).
                    // Ordinal 2 builds a CartBadgeButton with a counter colour, 3 builds a
                    // CartButtonNone, and any other ordinal throws.
                    int visualType = barButtonCart.visual.getType().ordinal();
                    ViewFeature activeIcon = barButtonCart.activeIcon;
                    ViewFeature icon = barButtonCart.icon;
                    ButtonBase cartButton;
                    if (visualType == 0) {
                        cartButton = new CartButtonLayout(this.context, resolveLabel(icon), resolveLabelOrNull(activeIcon), configStyle.navBarCartButtonTextTopOffset, 1);
                    } else if (visualType != 1) {
                        if (visualType != 2) {
                            if (visualType == 3) {
                                cartButton = new CartButtonNone(activity, resolveLabel(icon), resolveLabelOrNull(activeIcon));
                            } else {
                                throw new NoWhenBranchMatchedException();
                            }
                        } else {
                            AppCompatActivity badgeContext = this.context;
                            ImageSource iconImage = resolveLabel(icon);
                            ImageSource activeImage = resolveLabelOrNull(activeIcon);
                            float textTopOffset = configStyle.navBarCartButtonTextTopOffset;
                            BarButton2 barButton2 = barButtonCart.visual;
                            // Ordinal 2 needs a ColoredCartBarButton visual. A non-coloured one
                            // means the visual type and its class disagree, and
                            // IllegalArgumentException is thrown.
                            if (barButton2 instanceof NonColoredCartBarButton) {
                                throw new IllegalArgumentException("Attempt to load a counter color from a non-colored cart button - probably a parsing issue");
                            } else if (barButton2 instanceof ColoredCartBarButton) {
                                // Color.parseColor accepts strings such as "#FF0000" and throws
                                // IllegalArgumentException on text it cannot parse.
                                cartButton = new CartBadgeButton(badgeContext, iconImage, activeImage, textTopOffset, Color.parseColor(((ColoredCartBarButton) barButton2).color));
                            } else {
                                throw new NoWhenBranchMatchedException();
                            }
                        }
                    } else {
                        cartButton = new CartButtonLayout(this.context, resolveLabel(icon), resolveLabelOrNull(activeIcon), configStyle.navBarCartButtonTextTopOffset, 0);
                    }
                    // A cart URL action reuses the shortcut kind (2), and a script action reuses
                    // the script kind (0). Any other action type throws at the final branch.
                    BarButtonAction barButtonAction = barButtonCart.action;
                    ClickBehavior cartAction;
                    if (barButtonAction instanceof BarButtonCartActionUrl) {
                        cartAction = new NavAction(((BarButtonCartActionUrl) barButtonAction).url, 2);
                    } else if (barButtonAction instanceof BarButtonCartActionScript) {
                        cartAction = new NavAction(((BarButtonCartActionScript) barButtonAction).script, 0);
                    } else if (barButtonAction instanceof BarButtonCartActionEmpty) {
                        // The parser gives an empty action too: the button shows the count and a
                        // click does nothing.
                        cartAction = () -> null;
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                    // shouldShowZero selects CountTextAdapter; otherwise CountVisibilityAdapter
                    // formats the count on the cart button.
                    CounterFormatter counterFormatter = barButtonCart.shouldShowZero ? CountTextAdapter.INSTANCE : CountVisibilityAdapter.INSTANCE;
                    // The StatusNotifier comes from Koin here, and buildInjections passes the same
                    // type to the cart-counter selector injection.
                    arrayList.add(new MultiStateButton(activity, cartButton, cartAction, counterFormatter, (StatusNotifier) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(StatusNotifier.class), null, null), configStyle, barButton.getId()));
                } else if (barButton instanceof BarButtonBarcodeScanner) {
                    BarButtonBarcodeScanner barButtonBarcodeScanner = (BarButtonBarcodeScanner) barButton;
                    ImageSource icon = resolveLabel(barButtonBarcodeScanner.icon);
                    ImageSource activeIcon = resolveLabelOrNull(barButtonBarcodeScanner.activeIcon);
                    // The scanner button passes its URL pattern with kind 3.
                    arrayList.add(new NavBarButton(activity, icon, activeIcon, new NavAction(barButtonBarcodeScanner.urlPattern, 3), configStyle, barButton.getId()));
                } else if (barButton instanceof BarButtonMultiState) {
                    BarButtonMultiState barButtonMultiState = (BarButtonMultiState) barButton;
                    String script = barButtonMultiState.script;
                    // States are converted with the same style and side. A nested multi-state
                    // state recurses again, and a state of a skipped type is dropped, so the
                    // states list can be shorter than configured.
                    ArrayList states = convertItems(barButtonMultiState.states, configStyle, side);
                    arrayList.add(new MultiStateButton(activity, script, states, barButton.getId()));
                } else if (barButton instanceof BarButtonNativeCallback) {
                    BarButtonNativeCallback barButtonNativeCallback = (BarButtonNativeCallback) barButton;
                    ImageSource icon = resolveLabel(barButtonNativeCallback.icon);
                    ImageSource activeIcon = resolveLabelOrNull(barButtonNativeCallback.activeIcon);
                    // Uses the shared NativeCallbackAction instance, and takes the id from the
                    // field directly rather than from getId().
                    arrayList.add(new NavBarButton(activity, icon, activeIcon, NativeCallbackAction.INSTANCE, configStyle, barButtonNativeCallback.id));
                } else if (!(barButton instanceof BarButtonBack)) {
                    // Other button types get no view here.
                    boolean isVoiceSearch = barButton instanceof BarButtonVoiceSearch;
                }
            }
        }
        return arrayList;
    }

    /**
     * Looks up the ImageLoader from Koin on every call and passes the feature through without a
     * null check; use resolveLabelOrNull for optional images.
     */
    public final ImageSource resolveLabel(ViewFeature viewFeature) {
        return ((ImageLoader) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(ImageLoader.class), null, null)).load(viewFeature);
    }

    /**
     * Appends injections for one stage index, and the order of the add calls is the order of the
     * resulting list. The stage's tome is cast to InjectionCollector, so forStage must return that
     * type or a ClassCastException follows. An index of -1 is treated as the forced pre-login
     * stage in the login-state check further down.
     */
    public final void buildInjections(AppConfig appConfig, int tabIndex, Section section) {
        InjectionTome injections = this.injectionsLibrary.forStage(tabIndex);
        InjectionFactory factory = this.injectionFactory;
        // The factory's interface bridge and login-state bridge are the first two entries.
        JsInjectionTyped baseInjection = factory.interfaceInjection();
        InjectionCollector injectionList = (InjectionCollector) injections;
        injectionList.injections.add(baseInjection);
        JsInjectionTyped bridgeInjection = factory.interfaceLoginStateInjection();
        ArrayList arrayList = injectionList.injections;
        arrayList.add(bridgeInjection);
        AssetReader assetReader = factory.assetsLoader;

        // The exported API script runs in the Continuous phase, unlike the bundled JS files below,
        // which run at Start.
        String interfaceContent = assetReader.readAsset("interface_exported_api.js");
        LoadPhase continuous = LoadPhase.Continuous;
        arrayList.add(new JsInjectionTyped(interfaceContent, continuous));
        // Collects every bundled JS and CSS file, then adds them in one addInjections call; JS
        // files come first, in the factory's list order.
        ArrayList arrayList2 = new ArrayList();

        LoadPhase start = LoadPhase.Start;
        Iterator assetIterator = factory.jsFiles.iterator();
        while (assetIterator.hasNext()) {
            String readAsset = assetReader.readAsset((String) assetIterator.next());
            arrayList2.add(new JsInjectionTyped(readAsset, start));
        }
        // Module scripts are named after their file name without folder and extension.
        for (String path : factory.cssFiles) {
            // For example, "Scripts/Theme.Dark.CSS" is lowercased to "scripts/theme.dark.css", the
            // last slash part is "theme.dark.css", and the first dot part gives the name "theme".
            String lowerPath = path.toLowerCase(Locale.ROOT);
            CharSequence contentName = CollectionsKt.last(new Regex("/").split(lowerPath, 0));
            String name = CollectionsKt.first(new Regex("\\.").split(contentName, 0));
            arrayList2.add(InjectionFactory.cssInjection(name, assetReader.readAsset(path)));
        }
        injectionList.addInjections(arrayList2);

        List<Script> list = section.webContents.scripts;
        ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list, 10));
        for (Script script : list) {
            String content = script.body.script;
            // The configured execution value becomes zero-based: 0 maps to Start, 1 to End and 2
            // to Continuous. Any other value throws NoWhenBranchMatchedException and aborts the
            // remaining injections.
            int loadTime = ConfigHelpers.toZeroBased(script.execution);
            LoadPhase injectionTime;
            if (loadTime == 0) {
                injectionTime = start;
            } else if (loadTime == 1) {
                injectionTime = LoadPhase.End;
            } else if (loadTime == 2) {
                injectionTime = continuous;
            } else {
                throw new NoWhenBranchMatchedException();
            }
            arrayList3.add(new JsInjectionTyped(content, injectionTime));
        }
        injectionList.addInjections(arrayList3);

        ConfigWebContents configWebContents = section.webContents;
        List list2 = configWebContents.css;
        // All section CSS items are turned into text by CSS_ITEM_TO_STRING and joined with single
        // spaces into one unnamed style injection. A limit of -1 means no truncation, so "..." is
        // never added. An empty css list still adds an injection with empty text.
        arrayList.add(InjectionFactory.cssInjection("", CollectionsKt.joinToString(list2, " ", "", "", -1, "...", LoginLambda.CSS_ITEM_TO_STRING)));

        // Each selector-to-remove entry becomes a Continuous script that hides matching elements
        // with display none marked important. It is built as JS text, and the selectors are passed
        // through NetworkUtils.escape before being placed inside single quotes.
        ArrayList selectors = new ArrayList();
        Iterator selectorIterator = configWebContents.selectorsToRemove.iterator();
        while (selectorIterator.hasNext()) {
            ConfigSelectorToRemove configSelectorToRemove = (ConfigSelectorToRemove) selectorIterator.next();
            StringBuilder executeBuilder = new StringBuilder();
            executeBuilder.append("var elems = document.querySelectorAll('" + NetworkUtils.escape(configSelectorToRemove.selectorToRemove) + "');");
            executeBuilder.append("elems.forEach(function(elem) {");
            String conditionScript;
            // There are four conditions. With no sub-selector and no text, every match is hidden.
            // With text only, an element is hidden when that word appears in its innerHTML,
            // ignoring case. With a sub-selector, the sub element must exist, and if text is given
            // the word must appear in the sub element's innerHTML. For example, ".banner" with
            // "promo" yields the condition if (/\bpromo\b/i.test(elem.innerHTML)).
            if (configSelectorToRemove.subSelectorToCheck.length() == 0) {
                boolean noText = configSelectorToRemove.innerHtmlToCheck.length() == 0;
                if (noText) {
                    conditionScript = "if (true) {";
                } else {
                    conditionScript = "if (/\\b" + configSelectorToRemove.innerHtmlToCheck + "\\b/i.test(elem.innerHTML)) {";
                }
            } else {
                executeBuilder.append("var sub = elem.querySelector('" + NetworkUtils.escape(configSelectorToRemove.subSelectorToCheck) + "');");
                boolean noText = configSelectorToRemove.innerHtmlToCheck.length() == 0;
                if (noText) {
                    conditionScript = "if (!!sub) {";
                } else {
                    conditionScript = "if (!!sub && /\\b" + configSelectorToRemove.innerHtmlToCheck + "\\b/i.test(sub.innerHTML)) {";
                }
            }
            executeBuilder.append(conditionScript);
            // The first "}" closes the if block, and "})" closes the forEach callback and its
            // call.
            executeBuilder.append("elem.style.setProperty('display', 'none', 'important'); }})");

            selectors.add(new JsInjectionTyped(executeBuilder.toString(), continuous));
        }
        injectionList.addInjections(selectors);

        // Login-related injections derived from the whole app config come next.
        injectionList.addInjections(InjectionFactory.loginInjections(appConfig));

        BroadcastRegistration broadcastRegistration = appConfig.login;
        boolean canPrefill = false;
        if (broadcastRegistration != null) {
            ConfigLoginInfo configLoginInfo = broadcastRegistration.createState();
            if (configLoginInfo != null && configLoginInfo.shouldPreFillUserName) {
                canPrefill = true;
            }
        }
        // Pre-fill slot. When the login info asks to pre-fill the user name, a
        // FirstLoadInterceptor is added, keyed on the first-stage value and carrying a single-shot
        // CompositeHandler built with kind 7 and the factory. Otherwise NoOpInjection is added, so
        // this slot is always present.
        Object inj2 = NoOpInjection.INSTANCE;
        if (canPrefill) {
            String loginUrl = InjectionFactory.firstStageScript(broadcastRegistration.createState());
            ConfigLoginInfo configLoginInfo2 = broadcastRegistration.createState();
            boolean prefill = configLoginInfo2 != null && configLoginInfo2.shouldPreFillUserName;
            JsInjectionSingleShot injection = prefill ? new JsInjectionSingleShot(new CompositeHandler(7, factory)) : new JsInjectionSingleShot("");
            inj2 = new FirstLoadInterceptor(loginUrl, injection);
        }
        arrayList.add(inj2);

        // Session-state injection from the app config and the factory's session repository.
        arrayList.add(InjectionFactory.createInjection(appConfig, factory.sessionStateRepository));
        CredentialsStore loginInfoRepository = factory.loginInfoRepository;
        // Biometric slot. Without login info, NoOpInjection is added. Otherwise a
        // BiometricLoginInterceptor is built for this stage from the first- and second-stage
        // values, a single-shot fill handler and the biometrics objects. It also gets a press
        // handler, but only when second-stage auth selectors are configured; without them the
        // press handler is null.
        if ((broadcastRegistration != null ? broadcastRegistration.createState() : null) == null) {
            inj2 = NoOpInjection.INSTANCE;
        } else {
            String loginUrl = InjectionFactory.firstStageScript(broadcastRegistration.createState());
            String successUrl = InjectionFactory.secondStageScript(broadcastRegistration.createState());
            Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
            JsInjectionSingleShot fillInjection = new JsInjectionSingleShot(new CompositeHandler(6, loginInfoRepository));
            JsInjectionSingleShot pressInjection;
            if (broadcastRegistration.createState().authSelectorsSecondStage != null) {
                Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
                pressInjection = new JsInjectionSingleShot(new CompositeHandler(6, loginInfoRepository));
            } else {
                pressInjection = null;
            }
            inj2 = new BiometricLoginInterceptor(tabIndex, factory.biometricsStarterClient, loginUrl, successUrl, fillInjection, pressInjection, factory.loginInfoRepository, factory.biometricsManager, broadcastRegistration.createState().isBiometricsEnabled);
        }
        arrayList.add(inj2);

        // Runs for stage -1 only when login is a ConfigLoginForcePreLogin, and for every other
        // stage only when it is not. For example, stage 0 with forced pre-login adds nothing here.
        // Stage 0 with no login config adds NoOpInjection, because the login info is then null.
        if ((tabIndex == -1 && broadcastRegistration instanceof ConfigLoginForcePreLogin) || (tabIndex != -1 && !(broadcastRegistration instanceof ConfigLoginForcePreLogin))) {
            ConfigLoginInfo loginInfo = broadcastRegistration != null ? broadcastRegistration.createState() : null;
            boolean showLoginState = loginInfo != null && loginInfo.isBiometricsEnabled;
            if (showLoginState) {
                String loginUrl2 = InjectionFactory.firstStageScript(broadcastRegistration.createState());
                String successUrl2 = InjectionFactory.secondStageScript(broadcastRegistration.createState());
                Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
                JsInjectionSingleShot fillInjection2 = new JsInjectionSingleShot(new CompositeHandler(6, loginInfoRepository));
                JsInjectionSingleShot pressInjection2;
                if (broadcastRegistration.createState().authSelectorsSecondStage != null) {
                    Intrinsics.checkNotNullParameter(loginInfoRepository, "loginInfoRepository");
                    pressInjection2 = new JsInjectionSingleShot(new CompositeHandler(6, loginInfoRepository));
                } else {
                    pressInjection2 = null;
                }
                // Built from the same ingredients as the biometric interceptor above, but without
                // the stage index or the biometrics starter client.
                inj2 = new LoginStateInterceptor(loginUrl2, successUrl2, fillInjection2, pressInjection2, factory.loginInfoRepository, factory.biometricsManager, broadcastRegistration.createState().isBiometricsEnabled);
            } else {
                inj2 = NoOpInjection.INSTANCE;
            }
            arrayList.add(inj2);
        }
        // With a cart-counter selector configured, a SelectorScriptInjection is added with a
        // StatusNotifier from Koin; without one, nothing is added.
        String shoppingCartCounterSelector = configWebContents.shoppingCartCounterSelector;
        if (shoppingCartCounterSelector != null) {
            arrayList.add(new SelectorScriptInjection(shoppingCartCounterSelector, (StatusNotifier) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(StatusNotifier.class), null, null)));
        }
    }

    /**
     * The section's navigation-bar setting overrides the app-wide one. A text title requires a
     * non-null section title and throws otherwise. An image title is resolved through
     * resolveLabel. Both title kinds go through createPage, while an empty bar setting returns a
     * PlainTopBar and builds no buttons.
     */
    public final Navbar createContent(AppConfig appConfig, Section section) {
        BarButtonAction barButtonAction = section.navigationBar;
        if (barButtonAction == null) {
            barButtonAction = appConfig.navigationBar;
        }

        if (barButtonAction instanceof NavigationBarSection) {
            int titlePosition = ((NavigationBarSection) barButtonAction).titlePosition;
            String title = section.title;
            Intrinsics.checkNotNull(title);
            ConfigStyle configStyle = appConfig.style;

            AppCompatActivity context = this.context;
            ConfigSource configSource = new ConfigSource(context, title, configStyle);
            TitleAlignment viewFeature = TitleCenter.INSTANCE;
            TitleStart titleStart = TitleStart.INSTANCE;

            // Position Left (2) puts the title at the start and Center (1) centers it. Other
            // values throw.
            int position = titlePosition;
            if (position != 2) {
                if (position != 1) {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                viewFeature = titleStart;
            }

            return createPage(appConfig, section, configSource, viewFeature);
        } else if (barButtonAction instanceof ConfigNavigationBarImage) {
            ConfigNavigationBarImage configScreenNavigationBarImage = (ConfigNavigationBarImage) barButtonAction;
            int titlePosition = configScreenNavigationBarImage.titlePosition;
            ConfigStyle configStyle2 = appConfig.style;
            // Title view built from the configured image; alignment follows the same position rule
            // as the text title: 2 aligns to start, 1 centers, anything else throws.
            EventConfig imageTitle = new EventConfig(this.context, resolveLabel(configScreenNavigationBarImage.image), configStyle2);

            TitleAlignment viewFeature2 = TitleCenter.INSTANCE;
            TitleStart titleStart2 = TitleStart.INSTANCE;

            int position = titlePosition;
            if (position != 2) {
                if (position != 1) {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                viewFeature2 = titleStart2;
            }

            return createPage(appConfig, section, imageTitle, viewFeature2);
        } else if (barButtonAction instanceof BarButtonCartActionEmpty) {
            return new PlainTopBar(this.context, 1);
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Converts the section's left and right buttons with the app style, each tagged with its side
     * so hamburger menus open on that side. It then assembles them with the given title view and
     * alignment into a ButtonTopBar.
     */
    public final ButtonTopBar createPage(AppConfig appConfig, Section section, ObjectFormat titleView, TitleAlignment viewFeature) {
        AppCompatActivity context = this.context;
        ConfigStyle configStyle = appConfig.style;

        ArrayList arrayList = convertItems(section.navigationButtons.leftButtons, configStyle, NavItemsSide.Left);
        List rightButtons = section.navigationButtons.rightButtons;
        ArrayList arrayList2 = convertItems(rightButtons, appConfig.style, NavItemsSide.Right);

        return new ButtonTopBar(context, configStyle, titleView, viewFeature, arrayList, arrayList2);
    }

    /**
     * Returns the same container that the Koin lookups above use, via AppInfoUtils.
     */
    @Override
    public final Koin getKoin() {
        return AppInfoUtils.getKoin();
    }
}
