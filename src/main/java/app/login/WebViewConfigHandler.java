/*
 * Applies a newly received AppConfig; the type code picks between two kinds of owner. Type 0
 * rebuilds the main presenter around the config. It clears the view and detaches the login
 * listener from its repositories, then recreates the view controller and tabs. Next it gathers JS
 * files, CSS files, JS interfaces, per-section JS injections and request interceptors from the
 * view and the login listener, and registers login event listeners on the data manager. It
 * finishes by setting up the login section and passing the config to autoPullConfig. Any other
 * type only emits a config-changed event on its ConfigObserver's state.
 */
package app.login;

import app.bridge.BridgeDependencies;
import app.browser.ArgumentChecks;
import app.browser.IndexedCallback;
import app.browser.TaggedPair;
import app.config.AppConfig;
import app.config.BroadcastRegistration;
import app.config.ConfigLoginForcePostLogin;
import app.config.ConfigLoginForcePreLogin;
import app.config.ConfigLoginInfo;
import app.config.ConfigLoginPersistent;
import app.config.Section;
import app.core.AppLoginListener;
import app.core.ConfigListener;
import app.core.EventDispatcher;
import app.core.InterceptorChain;
import app.core.InterceptorRegistry;
import app.core.InterceptorGroup;
import app.core.TabsConfig;
import app.core.ListHolder;
import app.core.ListenerPair;
import app.core.LoginEventAction;
import app.css.CssInterceptorInstaller;
import app.util.AppInfoUtils;
import app.injection.WebViewInjector;
import app.js.bridge.JsInterface;
import app.js.bridge.AppJsInterface;
import app.js.bridge.DeviceJsInterface;
import app.js.bridge.LoginJsInterface;
import app.js.bridge.NoLoginJsInterface;
import app.js.injection.InjectionCollector;
import app.js.injection.InjectionFactory;
import app.js.injection.InjectionTome;
import app.js.injection.JsInjection;
import app.js.injection.JsInjectionTyped;
import app.js.injection.LoadPhase;
import app.observer.ConfigObserver;
import login.flow.ViewLoginListener;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.internal.Reflection;
import app.session.AppEvent;
import app.auth.LoginStateHandler;
import ui.ViewController;

import com.mivario.mobile.framework.MainScreenView;
import com.mivario.mobile.framework.data.login.LoginEventListener;
import com.google.android.gms.internal.measurement.f3_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlinx.coroutines.Dispatchers;

public final class WebViewConfigHandler implements ConfigListener {
    /**
     * A MainPresenter for type 0 and a ConfigObserver otherwise; a mismatched pair fails at the
     * cast in applyConfig.
     */
    public final Object owner;
    public final int type;

    public WebViewConfigHandler(int i, Object obj) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final void applyConfig(AppConfig appConfig) {
        int i2 = this.type;
        switch (i2) {
            case 0:
                Intrinsics.checkNotNullParameter(appConfig, "config");
                MainPresenter mainPresenter = (MainPresenter) this.owner;
                // Stored before anything else, so later reads of the presenter's config, such as
                // in LoginStateHandler.updateLoginState, see the new value.
                mainPresenter.config = appConfig;
                MainScreenView view = mainPresenter.view;
                view.clearViews();
                AppLoginListener appLoginListener = (AppLoginListener) mainPresenter.loginController;
                // The login listener is detached from every repository here. It is re-attached
                // below only when the view reports plugin configs; without them it stays detached
                // after this apply.
                appLoginListener.splashscreenRepository.items.remove(appLoginListener);
                TabsConfig internalBrowsersRepository = appLoginListener.internalBrowsersRepository;
                ((EventDispatcher) internalBrowsersRepository).navigationListeners.remove(appLoginListener);
                ((EventDispatcher) internalBrowsersRepository).updateListeners.remove(appLoginListener);
                appLoginListener.nativeViewRepository.views.remove(appLoginListener);
                LoginStateHandler sessionStateRepository = appLoginListener.sessionStateRepository;
                sessionStateRepository.removeListener(appLoginListener);
                Iterator it = appLoginListener.listeners.iterator();
                if (it.hasNext()) {
                    ArgumentChecks.check(it.next());
                    throw null;
                }
                appLoginListener.listeners.clear();
                mainPresenter.viewController = new ViewController(mainPresenter, mainPresenter.tabNavigator);
                mainPresenter.resetTabs();
                mainPresenter.clearCaches();
                if (view.getPluginConfigs() != null) {
                    Iterator it2 = appLoginListener.plugins.iterator();
                    if (it2.hasNext()) {
                        ArgumentChecks.check(it2.next());
                        throw null;
                    }
                    // Re-attachment reverses the order of the detachment above.
                    sessionStateRepository.addListener(appLoginListener);
                    appLoginListener.nativeViewRepository.views.add(appLoginListener);
                    ((EventDispatcher) internalBrowsersRepository).updateListeners.add(appLoginListener);
                    ((EventDispatcher) internalBrowsersRepository).navigationListeners.add(appLoginListener);
                    appLoginListener.splashscreenRepository.items.add(appLoginListener);
                }
                // JS files are the view's names followed by those the login listener collects for
                // JS_FILES. The factory's list is cleared and refilled, so repeated applies do not
                // accumulate entries.
                ArrayList arrayList = new ArrayList();
                arrayList.addAll(view.getJsFileNames());
                ArrayList arrayList2 = new ArrayList();
                appLoginListener.collectInto(arrayList2, LoginEventAction.JS_FILES);
                arrayList.addAll(arrayList2);
                InjectionFactory injectionFactory = mainPresenter.loginRequestFactory;
                injectionFactory.getClass();
                ArrayList arrayList3 = injectionFactory.jsFiles;
                arrayList3.clear();
                arrayList3.addAll(arrayList);
                ArrayList arrayList4 = new ArrayList();
                // CSS files follow the same pattern: the view's names, then the listener's
                // collectOnPause result, replacing the factory's previous list.
                arrayList4.addAll(view.getCssFileNames());
                arrayList4.addAll(appLoginListener.collectOnPause());
                ArrayList arrayList5 = injectionFactory.cssFiles;
                arrayList5.clear();
                arrayList5.addAll(arrayList4);
                BridgeDependencies bridgeDependencies = mainPresenter.featureProvider;
                bridgeDependencies.getClass();
                BroadcastRegistration login = appConfig.login;
                ConfigLoginInfo configLoginInfo;
                // z holds only when a login config exists, createState returns non-null and form
                // detection is enabled.
                boolean z = login != null && (configLoginInfo = login.createState()) != null && configLoginInfo.isFormDetectionEnabled;
                // Pick the JS login interface matching the login configuration.
                Object jsInterface = z ? login.createState().isBiometricsEnabled ? new LoginJsInterface(bridgeDependencies.loginSession) : login.createState().shouldPreFillUserName ? new LoginJsInterface(bridgeDependencies.loginSession) : login instanceof ConfigLoginPersistent ? new LoginJsInterface(bridgeDependencies.loginSession) : login instanceof ConfigLoginForcePreLogin ? ((ConfigLoginForcePreLogin) login).isPersistentLoginEnabled ? new LoginJsInterface(bridgeDependencies.loginSession) : new NoLoginJsInterface() : new NoLoginJsInterface() : new NoLoginJsInterface();
                // With form detection on, the login interface is LoginJsInterface when any of
                // these holds: biometrics, username pre-fill, a persistent config, or a forced
                // pre-login with persistent login. Otherwise it is NoLoginJsInterface. For
                // example, a post-login config with both flags off gets NoLoginJsInterface. It is
                // added first, ahead of the device and app interfaces.
                ListHolder listHolder = mainPresenter.resourceCache;
                listHolder.items.add(jsInterface);
                listHolder.items.add(new DeviceJsInterface());
                listHolder.items.add(new AppJsInterface(bridgeDependencies.loginController, bridgeDependencies.dispatcher, bridgeDependencies.serializer, bridgeDependencies.storage, Dispatchers.getMain()));
                // The view's injections are keyed by stage index; a stage with no entry gets an
                // empty list.
                Map<Integer, List<JsInjection>> jsInjections = view.getJsInjections();
                int i4 = 0;
                // For each section index i, stage i receives the view's injections for i, then the
                // login listener's JS_INJECTIONS. The listener list is collected anew per stage,
                // so with three sections it is collected three times here and once more for stage
                // -1.
                for (Object section : appConfig.sections) {
                    int i5 = i4 + 1;
                    if (i4 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    InjectionTome injections = mainPresenter.sectionCache.forStage(i4);
                    List<JsInjection> list = jsInjections.get(Integer.valueOf(i4));
                    if (list == null) {
                        list = (List) EmptyList.INSTANCE;
                    }
                    ((InjectionCollector) injections).addInjections(list);
                    InjectionCollector injectionList = (InjectionCollector) mainPresenter.sectionCache.forStage(i4);
                    ArrayList arrayList6 = new ArrayList();
                    appLoginListener.collectInto(arrayList6, LoginEventAction.JS_INJECTIONS);
                    injectionList.addInjections(arrayList6);
                    i4 = i5;
                }
                // Stage -1 gets the same two sources as the sections, with the view's list looked
                // up under key -1.
                InjectionCollector injectionList2 = (InjectionCollector) mainPresenter.sectionCache.forStage(-1);
                List<JsInjection> list2 = jsInjections.get(-1);
                Object obj = EmptyList.INSTANCE;
                if (list2 == null) {
                    list2 = (List) obj;
                }
                injectionList2.addInjections(list2);
                InjectionCollector injectionList3 = (InjectionCollector) mainPresenter.sectionCache.forStage(-1);
                ArrayList arrayList7 = new ArrayList();
                appLoginListener.collectInto(arrayList7, LoginEventAction.JS_INJECTIONS);
                injectionList3.addInjections(arrayList7);
                // jsInterfaces must be non-null. The cache order ends up as login, device and app
                // interfaces, then the view's, then the listener's JS_INTERFACES.
                List<JsInterface> jsInterfaces = view.getJsInterfaces();
                Intrinsics.checkNotNullParameter(jsInterfaces, "jsInterfaces");
                listHolder.items.addAll(jsInterfaces);
                ArrayList arrayList8 = new ArrayList();
                appLoginListener.collectInto(arrayList8, LoginEventAction.JS_INTERFACES);
                listHolder.items.addAll(arrayList8);
                // Login is treated as mandatory for a persistent config or a blocking pre-login.
                // This matches the test in LoginStateHandler.updateLoginState.
                boolean z2 = login instanceof ConfigLoginPersistent || login instanceof ConfigLoginForcePreLogin && ((ConfigLoginForcePreLogin) login).isPersistentLoginEnabled;
                // Receives the mandatory-login flag; for example, a post-login config passes
                // false.
                mainPresenter.dataManager.setLoggedIn(z2);
                // View listeners are registered first, then one flow-specific listener, then the
                // type-1 WebSessionLoginListener last.
                Iterator<LoginEventListener> it3 = view.getLoginListeners().iterator();
                while (it3.hasNext()) {
                    mainPresenter.dataManager.addListener(it3.next());
                }
                // A forced pre-login gets a ViewLoginListener in place of the type-0 listener, so
                // that listener's reloading of other tabs is not registered in this case.
                if (login instanceof ConfigLoginForcePreLogin) {
                    mainPresenter.dataManager.addListener(new ViewLoginListener(mainPresenter, appConfig));
                } else {
                    mainPresenter.dataManager.addListener(new WebSessionLoginListener(mainPresenter, 0));
                }
                mainPresenter.dataManager.addListener(new WebSessionLoginListener(mainPresenter, 1));
                WebViewInjector webViewInjector = mainPresenter.loginSectionBuilder;
                webViewInjector.getClass();
                // Stage -1 differs by login type. A forced pre-login builds it from its
                // preLoginData, like a section. A persistent config adds, in order, the interface,
                // login-state, exported-API, login and session-state injections. Other configs add
                // nothing to stage -1 here.
                if (login instanceof ConfigLoginForcePreLogin) {
                    webViewInjector.buildInjections(appConfig, -1, ((ConfigLoginForcePreLogin) login).preLoginData);
                } else if (login instanceof ConfigLoginPersistent) {
                    InjectionTome injections2 = webViewInjector.injectionsLibrary.forStage(-1);
                    InjectionFactory injectionFactory2 = webViewInjector.injectionFactory;
                    JsInjectionTyped baseInjection = injectionFactory2.interfaceInjection();
                    InjectionCollector injectionList4 = (InjectionCollector) injections2;
                    injectionList4.injections.add(baseInjection);
                    injectionList4.injections.add(injectionFactory2.interfaceLoginStateInjection());
                    // The exported API script is read from assets on each apply and runs in the
                    // Continuous load phase.
                    injectionList4.injections.add(new JsInjectionTyped(injectionFactory2.assetsLoader.readAsset("interface_exported_api.js"), LoadPhase.Continuous));
                    injectionList4.addInjections(InjectionFactory.loginInjections(appConfig));
                    injectionList4.injections.add(InjectionFactory.createInjection(appConfig, injectionFactory2.sessionStateRepository));
                } else {
                    boolean isPostLogin = login instanceof ConfigLoginForcePostLogin;
                }
                int i6 = 0;
                // Section injections are built after stage -1, each at its index in
                // config.sections.
                for (Object obj2 : appConfig.sections) {
                    int i7 = i6 + 1;
                    if (i6 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    webViewInjector.buildInjections(appConfig, i6, (Section) obj2);
                    i6 = i7;
                }
                // CSS interceptors are installed only when the view enables them: one chain per
                // section index, plus chain -1 for forced pre-login data.
                if (view.areCssInterceptorsEnabled()) {
                    CssInterceptorInstaller cssInterceptorInstaller = mainPresenter.userRepository;
                    InterceptorRegistry interceptorRegistry = cssInterceptorInstaller.registry;
                    Iterator it4 = appConfig.sections.iterator();
                    int i8 = 0;
                    while (it4.hasNext()) {
                        Object next = it4.next();
                        int i9 = i8 + 1;
                        if (i8 < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        CssInterceptorInstaller.install(interceptorRegistry.chainFor(i8), (Section) next);
                        i8 = i9;
                    }
                    if (login instanceof ConfigLoginForcePreLogin) {
                        CssInterceptorInstaller.install(interceptorRegistry.chainFor(-1), ((ConfigLoginForcePreLogin) login).preLoginData);
                    }
                }
                // Unlike CSS, request interceptors are always installed. Every section chain and
                // chain -1 get the view's interceptors first, then the login listener's
                // INTERCEPTORS.
                Iterator it5 = appConfig.sections.iterator();
                int i10 = 0;
                while (it5.hasNext()) {
                    Object next2 = it5.next();
                    int i11 = i10 + 1;
                    if (i10 < 0) {
                        CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    ((InterceptorChain) mainPresenter.requestCache.chainFor(i10)).addInterceptors(view.getInterceptors());
                    InterceptorGroup interceptorTarget = mainPresenter.requestCache.chainFor(i10);
                    ArrayList arrayList9 = new ArrayList();
                    appLoginListener.collectInto(arrayList9, LoginEventAction.INTERCEPTORS);
                    ((InterceptorChain) interceptorTarget).addInterceptors(arrayList9);
                    i10 = i11;
                }
                ((InterceptorChain) mainPresenter.requestCache.chainFor(-1)).addInterceptors(view.getInterceptors());
                InterceptorGroup interceptorTarget2 = mainPresenter.requestCache.chainFor(-1);
                ArrayList arrayList10 = new ArrayList();
                appLoginListener.collectInto(arrayList10, LoginEventAction.INTERCEPTORS);
                ((InterceptorChain) interceptorTarget2).addInterceptors(arrayList10);
                ((ListenerPair) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(ListenerPair.class), null, null)).first = new TaggedPair(mainPresenter, 2);
                ((ListenerPair) AppInfoUtils.getKoin().get(Reflection.getOrCreateKotlinClass(ListenerPair.class), null, null)).second = new TaggedPair(mainPresenter, 3);
                String userAgentSuffix = view.getUserAgentSuffix();
                // The suffix must be non-null; the injector keeps it for later use.
                Intrinsics.checkNotNullParameter(userAgentSuffix, "text");
                webViewInjector.userAgentSuffix = userAgentSuffix;
                mainPresenter.eventBus.getClass();
                // Runs only after all injections, interfaces, interceptors and listeners for the
                // new config are in place.
                mainPresenter.setupLoginSection(appConfig);
                f3_2 featureFlags = mainPresenter.featureFlags;
                featureFlags.listeners.add(new IndexedCallback(2, featureFlags));
                mainPresenter.autoPullConfig(appConfig);
                return;
            default:
                // For every type other than 0, the config's content is not read; observers only
                // learn that it changed.
                Intrinsics.checkNotNullParameter(appConfig, "newConfig");
                ConfigObserver configObserver = (ConfigObserver) this.owner;
                configObserver.getClass();
                AppInfoUtils.emit(configObserver.state, AppEvent.CONFIG_CHANGED);
                return;
        }
    }
}
