/*
 * Implements many small one-argument Kotlin functions in one class and picks the body by the
 * integer kind fixed at construction. Kinds 0 to 5 each call one LoginEventListener callback;
 * LoginStateManager hands these to Extensions.forEachItem to notify its listeners. Kinds 6 to 11
 * fill a Koin Module with singleton and factory definitions in the root scope. The remaining kinds
 * test a web request's Accept header, format CSS config items and JSON map entries as text, narrow
 * coroutine context elements, build a SavedStateHandle, name a class or return fixed values. Apart
 * from kind, an instance holds no state.
 */
package app.auth;

import app.browser.ModuleSupport;

import app.core2.Extensions;

import android.webkit.WebResourceRequest;

import app.asset.AssetReader;

import app.injection.WebViewInjector;

import biometric.ConnectivityListener;


import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.remoteconfig.RemoteConfigLoader;


import app.config.ConfigCssItem;
import app.config.ConfigHelpers;


import app.core.ConfigFeatureProvider;
import app.core.ConfigRepository;
import app.core.ConnectionEvents;
import app.core.EventDispatcher;
import app.core.InterceptorRegistry;
import app.login.KoinHolder;
import app.core.ListHolder;
import app.core.ListenerPair;
import app.core.NativeViewRepository;
import app.core.SessionEvents;
import app.core.SessionPlugin;
import app.core.SplashscreenRepository;
import app.core.StatusNotifier;
import app.core.TabConfigProvider;
import app.core.TabsConfig;
import app.core.UpdateChecker;
import app.core.UpdateObserver;
import app.core.ViewRegistry;
import app.core.ConnectivityMonitor;
import app.core.InterceptorChain;
import app.bridge.BridgeDependencies;
import app.css.CssInterceptorInstaller;
import app.js.injection.InjectionFactory;
import app.js.injection.InjectionTome;
import app.js.injection.InjectionsByStage;
import app.permissions.PermissionRequestManager;
import app.tabs.TabNavigator;
import analytics.AnalyticsSessionPlugin;
import com.google.android.gms.internal.measurement.f3_2;
import org.koin.core.component.KoinComponent;
import repository.CacheManager;
import repository.EventBus;
import repository.ProgressBus;
import tracking.Cache;
import tracking.Reporter;
import tracking.Scheduler;
import tracking.Tracker;


import j.CoreFactoryFn;
import j.FactoryFn;

import java.util.HashSet;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.serialization.json.JsonElement;
import kotlinx.serialization.json.internal.StringOpsKt;

import androidx.lifecycle.SavedStateHandle;

import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.definition.KoinDefinition;
import org.koin.core.instance.FactoryInstanceFactory;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.module.Module;
import org.koin.core.qualifier.Qualifier;
import org.koin.core.registry.ScopeRegistry;
import org.koin.ext.KClassExtKt;
import java.util.Map;
import java.util.regex.Pattern;


import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;








import app.login.SectionPopulator;


/**
 * Extends Kotlin's Lambda so each instance can be passed wherever a Function1 is expected. invoke
 * is the only entry point and switches on kind, so a new behavior needs a new kind value, a new
 * case and usually a new constant.
 */
public final class LoginLambda extends Lambda implements Function1 {
    /**
     * One shared instance per kind. Kinds 0 to 5 map in order to onLoginSuccessful, onLoggedIn,
     * onLoggedOut, onReLoginRequired, onLoginRequired and onLoginFailed on the LoginEventListener
     * argument.
     */
    public static final LoginLambda ON_LOGIN_SUCCESS = new LoginLambda(0);
    public static final LoginLambda ON_LOGGED_IN = new LoginLambda(1);
    public static final LoginLambda ON_LOGGED_OUT = new LoginLambda(2);
    public static final LoginLambda ON_RE_LOGIN_REQUIRED = new LoginLambda(3);
    public static final LoginLambda ON_LOGIN_REQUIRED = new LoginLambda(4);
    public static final LoginLambda ON_LOGIN_FAILED = new LoginLambda(5);
    public static final LoginLambda APP_COMPAT_MODULE = new LoginLambda(6);
    public static final LoginLambda CORE_MODULE = new LoginLambda(7);
    public static final LoginLambda WEB_MODULE = new LoginLambda(8);
    public static final LoginLambda MENU_MODULE = new LoginLambda(9);
    public static final LoginLambda SECTION_MODULE = new LoginLambda(10);
    public static final LoginLambda ASSET_MODULE = new LoginLambda(11);
    public static final LoginLambda IS_CSS_REQUEST = new LoginLambda(12);
    public static final LoginLambda CSS_ITEM_TO_STRING = new LoginLambda(13);
    public static final LoginLambda POPULATE_SECTIONS = new LoginLambda(14);
    public static final LoginLambda VIEW_MODEL_INITIALIZER = new LoginLambda(15);
    public static final LoginLambda ALWAYS_THROWS = new LoginLambda(16);
    public static final LoginLambda CSS_BLOCK_TO_STRING = new LoginLambda(17);
    public static final LoginLambda LINE_IDENTITY = new LoginLambda(18);
    public static final LoginLambda SAFE_CAST_ELEMENT = new LoginLambda(19);
    public static final LoginLambda SAFE_CAST_NODE = new LoginLambda(20);
    public static final LoginLambda IDENTITY = new LoginLambda(21);
    public static final LoginLambda EMPTY_BUILDER = new LoginLambda(23);
    public static final LoginLambda ENTRY_TO_STRING = new LoginLambda(24);
    public static final LoginLambda CLASS_NAME = new LoginLambda(25);

    /**
     * super(1) gives the Lambda base an arity of one argument. kind is not range-checked, so a
     * value with no case in invoke falls to the default branch, which expects a KClass.
     */
    public LoginLambda(final int n) {
        super(1);
        this.kind = n;
    }

    @Override
    public final Object invoke(final Object o) {
        // Both values are computed on every call, though only some kinds use them. instance is the
        // Unit that the callback and module kinds return. defaultConfig is the root scope
        // qualifier given to every BeanDefinition below, so all definitions made here belong to
        // the root scope.
        final Unit instance = Unit.INSTANCE;
        final Qualifier defaultConfig = ScopeRegistry.Companion.getRootScopeQualifier();
        final int kind = this.kind;
        // Only kind 19 reads value2. Because it stays null, an element that is not a dispatcher
        // yields null there.
        CoroutineDispatcher value2 = null;
        switch (kind) {
            case 17: {
                // Appends the selector and " {" to a new builder, then passes that builder, the
                // properties text and the closing '}' to ConfigHelpers.appendStringAndChar and
                // returns its result. Unlike kind 13 there is no named null check, so a null
                // argument fails only when its field is read.
                return ConfigHelpers.appendStringAndChar(new StringBuilder().append(((ConfigCssItem)o).selector).append(" {"), ((ConfigCssItem)o).properties, '}');
            }
            case 16: {
                ModuleSupport.checkCast(o);
                Intrinsics.checkNotNullParameter((Object)null, "it");
                throw null;
            }
            case 15: {
                // The receiver is checked for null and otherwise ignored. Each call returns a new,
                // empty SavedStateHandle.
                Intrinsics.checkNotNullParameter((Object)o, "$this$initializer");
                return new SavedStateHandle();
            }
            case 14: {
                // The argument must be a SectionPopulator; any other type throws
                // ClassCastException at the call below. The result is Unit.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((SectionPopulator)o).populateSections();
                return instance;
            }
            case 13: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                // Gives the same text as kind 17, but first rejects a null argument under the name
                // "it".
                return ConfigHelpers.appendStringAndChar(new StringBuilder().append(((ConfigCssItem)o).selector).append(" {"), ((ConfigCssItem)o).properties, '}');
            }
            case 12: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                // A missing Accept header gives null here, and the result is then false.
                final String s = ((WebResourceRequest)o).getRequestHeaders().get("Accept");
                return s != null && Pattern.compile("css").matcher((CharSequence)s).find();
            }
            case 11: {
                // Kinds 6 to 11 each receive a Koin Module as receiver, checked under the name
                // $this$module. Each adds its definitions and returns Unit.
                final Module module = (Module)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // Registers AssetReader as a root-scope singleton built by FactoryFn.ASSET_READER,
                // with no qualifier and an empty secondary-type list.
                final SingleInstanceFactory assetReader = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(AssetReader.class), null, FactoryFn.ASSET_READER, Kind.Singleton, CollectionsKt.emptyList()), module);
                // When the module was declared with createdAtStart, the singleton's factory also
                // goes into the module's eager set. Koin then creates it when the module loads
                // instead of on first lookup.
                if (module.get_createdAtStart()) {
                    module.getEagerInstances().add(assetReader);
                }
                return instance;
            }
            case 10: {
                final Module module = (Module)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // A Kind.Factory definition is wrapped in a FactoryInstanceFactory and indexed by
                // its primary type. Each lookup of InjectionTome runs FactoryFn.FORM_VIEW_MODEL
                // again, and nothing is added to the eager set.
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(InjectionTome.class), null, FactoryFn.FORM_VIEW_MODEL, Kind.Factory, CollectionsKt.emptyList())));
                final SingleInstanceFactory sectionRepository = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), null, FactoryFn.SECTION_REPOSITORY, Kind.Singleton, CollectionsKt.emptyList()), module);
                // The eager set and the createdAtStart flag are read once and reused for every
                // singleton in this case, so all of them follow the same flag.
                final HashSet eagerInstances = module.getEagerInstances();
                final boolean createdAtStart = module.get_createdAtStart();
                if (createdAtStart) {
                    eagerInstances.add(sectionRepository);
                }
                // KoinHolder is a singleton. Extensions.bindTypes then receives its definition
                // with KoinComponent as the one extra class.
                final SingleInstanceFactory koinHolder = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(KoinHolder.class), null, FactoryFn.KOIN_HOLDER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(koinHolder);
                }
                Extensions.bindTypes(new KoinDefinition(module, koinHolder), new KClass[] { Reflection.getOrCreateKotlinClass(KoinComponent.class) });
                return instance;
            }
            case 9: {
                final Module module = (Module)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // This case holds three factories, Reporter, AnalyticsSessionPlugin and
                // InterceptorChain, each built anew per lookup. It then registers two singletons,
                // StatusNotifier and CacheManager, shared within the root scope.
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(Reporter.class), null, FactoryFn.MENU_VIEW_MODEL, Kind.Factory, CollectionsKt.emptyList())));
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(AnalyticsSessionPlugin.class), null, FactoryFn.MENU_ITEM_VIEW_MODEL, Kind.Factory, CollectionsKt.emptyList())));
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(InterceptorChain.class), null, FactoryFn.MENU_HEADER_VIEW_MODEL, Kind.Factory, CollectionsKt.emptyList())));
                final SingleInstanceFactory localeManager = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(StatusNotifier.class), null, FactoryFn.LOCALE_MANAGER, Kind.Singleton, CollectionsKt.emptyList()), module);
                final HashSet eagerInstances = module.getEagerInstances();
                final boolean createdAtStart = module.get_createdAtStart();
                if (createdAtStart) {
                    eagerInstances.add(localeManager);
                }
                final SingleInstanceFactory keyValueStore = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(CacheManager.class), null, FactoryFn.KEY_VALUE_STORE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(keyValueStore);
                }
                return instance;
            }
            case 8: {
                final Module module = (Module)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // InjectionFactory is a singleton. The eager set is a HashSet, so the order in
                // which singletons are registered here sets no order of eager creation.
                final SingleInstanceFactory webViewConfig = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(InjectionFactory.class), null, FactoryFn.WEB_VIEW_CONFIG, Kind.Singleton, CollectionsKt.emptyList()), module);
                final HashSet eagerInstances = module.getEagerInstances();
                final boolean createdAtStart = module.get_createdAtStart();
                if (createdAtStart) {
                    eagerInstances.add(webViewConfig);
                }
                // WebViewInjector, ProgressBus and ImageLoader are factories, so every lookup gets
                // a new instance built by its FactoryFn definition.
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(WebViewInjector.class), null, FactoryFn.WEB_VIEW_INJECTOR, Kind.Factory, CollectionsKt.emptyList())));
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ProgressBus.class), null, FactoryFn.PAGE_CONTROLLER, Kind.Factory, CollectionsKt.emptyList())));
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(imaging.ImageLoader.class), null, FactoryFn.IMAGE_LOADER, Kind.Factory, CollectionsKt.emptyList())));
                // TabNavigator joins the eager set under the same flag read for InjectionFactory
                // above.
                final SingleInstanceFactory navigationManager = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(TabNavigator.class), null, FactoryFn.NAVIGATION_MANAGER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(navigationManager);
                }
                return instance;
            }
            case 7: {
                final Module module = (Module)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // This module registers many singletons, each added to the eager set under the
                // createdAtStart flag read just below, and two factories, UpdateObserver and
                // CssInterceptorInstaller. Its definition functions come from both CoreFactoryFn
                // and FactoryFn.
                final SingleInstanceFactory appStateHolder = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(BridgeDependencies.class), null, FactoryFn.APP_STATE_HOLDER, Kind.Singleton, CollectionsKt.emptyList()), module);
                final HashSet eagerInstances = module.getEagerInstances();
                final boolean createdAtStart = module.get_createdAtStart();
                if (createdAtStart) {
                    eagerInstances.add(appStateHolder);
                }
                final SingleInstanceFactory remoteConfigSource = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(RemoteConfigLoader.class), null, CoreFactoryFn.REMOTE_CONFIG_SOURCE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(remoteConfigSource);
                }
                final SingleInstanceFactory listHolder = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ListHolder.class), null, CoreFactoryFn.LIST_HOLDER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(listHolder);
                }
                // UpdateObserver is a factory, so it is never added to the eager set and each
                // lookup builds a new one.
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(UpdateObserver.class), null, CoreFactoryFn.UPDATE_OBSERVER, Kind.Factory, CollectionsKt.emptyList())));
                final SingleInstanceFactory sessionPlugin = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(SessionPlugin.class), null, CoreFactoryFn.SESSION_PLUGIN, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(sessionPlugin);
                }
                final SingleInstanceFactory webViewRepository = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(InjectionsByStage.class), null, CoreFactoryFn.WEB_VIEW_REPOSITORY, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(webViewRepository);
                }
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(CssInterceptorInstaller.class), null, FactoryFn.TAB_WEB_VIEW, Kind.Factory, CollectionsKt.emptyList())));
                // CredentialsStore and LoginStateHandler are both singletons, so every lookup of
                // either returns one shared instance in the root scope.
                final SingleInstanceFactory credentialsStore = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(CredentialsStore.class), null, FactoryFn.CREDENTIALS_STORE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(credentialsStore);
                }
                final SingleInstanceFactory sessionState = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(core.SessionState.class), null, FactoryFn.SESSION_STATE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(sessionState);
                }
                final SingleInstanceFactory loginStateHandler = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(LoginStateHandler.class), null, FactoryFn.LOGIN_STATE_HANDLER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(loginStateHandler);
                }
                final SingleInstanceFactory updateChecker = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(UpdateChecker.class), null, FactoryFn.UPDATE_CHECKER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(updateChecker);
                }
                final SingleInstanceFactory connectivityListener = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ConnectivityListener.class), null, FactoryFn.CONNECTIVITY_LISTENER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(connectivityListener);
                }
                final SingleInstanceFactory configRepository = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ConfigRepository.class), null, FactoryFn.CONFIG_REPOSITORY, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(configRepository);
                }
                // The ConfigRepository definition is passed to bindTypes with StatusNotifier as
                // its extra class.
                Extensions.bindTypes(new KoinDefinition(module, configRepository), new KClass[] { Reflection.getOrCreateKotlinClass(StatusNotifier.class) });
                final SingleInstanceFactory listenerPair = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ListenerPair.class), null, FactoryFn.LISTENER_PAIR, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(listenerPair);
                }
                final SingleInstanceFactory tabConfigProvider = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(TabConfigProvider.class), null, FactoryFn.TAB_CONFIG_PROVIDER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(tabConfigProvider);
                }
                final SingleInstanceFactory localStore = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ConnectivityMonitor.class), null, FactoryFn.LOCAL_STORE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(localStore);
                }
                final SingleInstanceFactory configFeatureProvider = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ConfigFeatureProvider.class), null, FactoryFn.CONFIG_FEATURE_PROVIDER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(configFeatureProvider);
                }
                final SingleInstanceFactory preferenceStore = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(PermissionRequestManager.class), null, FactoryFn.PREFERENCE_STORE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(preferenceStore);
                }
                final SingleInstanceFactory cacheStore = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(Cache.class), null, FactoryFn.CACHE_STORE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(cacheStore);
                }
                final SingleInstanceFactory viewRegistry = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(ViewRegistry.class), null, FactoryFn.VIEW_REGISTRY, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(viewRegistry);
                }
                final SingleInstanceFactory messageHub = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(EventBus.class), null, FactoryFn.MESSAGE_HUB, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(messageHub);
                }
                // bindTypes receives an empty class array here, so no extra class is passed for
                // the EventBus definition.
                Extensions.bindTypes(new KoinDefinition(module, messageHub), new KClass[0]);
                final SingleInstanceFactory nativeViewRepository = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(NativeViewRepository.class), null, FactoryFn.NATIVE_VIEW_REPOSITORY, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(nativeViewRepository);
                }
                final SingleInstanceFactory secureStore = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(f3_2.class), null, CoreFactoryFn.SECURE_STORE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(secureStore);
                }
                final SingleInstanceFactory eventDispatcher = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(EventDispatcher.class), null, CoreFactoryFn.EVENT_DISPATCHER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(eventDispatcher);
                }
                // The dispatcher answers for the tabs' and connections' event listeners.
                Extensions.bindTypes(new KoinDefinition(module, eventDispatcher), new KClass[] { Reflection.getOrCreateKotlinClass(TabsConfig.class), Reflection.getOrCreateKotlinClass(ConnectionEvents.class) });
                final SingleInstanceFactory sessionEvents = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(SessionEvents.class), null, CoreFactoryFn.SESSION_EVENTS, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(sessionEvents);
                }
                final SingleInstanceFactory eventTracker = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(Tracker.class), null, CoreFactoryFn.EVENT_TRACKER, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(eventTracker);
                }
                final SingleInstanceFactory eventQueue = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(Scheduler.class), null, CoreFactoryFn.EVENT_QUEUE, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(eventQueue);
                }
                // SplashscreenRepository is the last definition in this module. Like every
                // singleton here, it joins the eager set only when createdAtStart is true.
                final SingleInstanceFactory splashscreenRepository = ModuleSupport.registerSingle(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(SplashscreenRepository.class), null, CoreFactoryFn.SPLASHSCREEN_REPOSITORY, Kind.Singleton, CollectionsKt.emptyList()), module);
                if (createdAtStart) {
                    eagerInstances.add(splashscreenRepository);
                }
                return instance;
            }
            case 6: {
                final Module module = (Module)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // Registers AppCompatActivity as a factory, so each lookup runs
                // FactoryFn.APP_COMPAT. No singleton is made, so the eager set is untouched.
                module.indexPrimaryType(new FactoryInstanceFactory(new BeanDefinition(defaultConfig, Reflection.getOrCreateKotlinClass(androidx.appcompat.app.AppCompatActivity.class), null, FactoryFn.APP_COMPAT, Kind.Factory, CollectionsKt.emptyList())));
                return instance;
            }
            case 5: {
                // LoginStateManager.notifyLoginFailed sends this to every listener.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoginFailed();
                return instance;
            }
            case 4: {
                // LoginStateManager.updateLoginState chooses this for a false report when no true
                // report came before and the re-login condition does not hold.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoginRequired();
                return instance;
            }
            case 3: {
                // Chosen for a false report with no earlier true report, when the CredentialsStore
                // says the user was logged in and the manager's loggedIn flag is set.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onReLoginRequired();
                return instance;
            }
            case 2: {
                // Chosen when a false report follows a true one.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoggedOut();
                return instance;
            }
            case 1: {
                // Chosen for a true report when no earlier report has been recorded, for example
                // the first report after construction or reset.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoggedIn();
                return instance;
            }
            case 0: {
                // Chosen for a true report that follows a false one. As in kinds 1 to 5, an
                // argument that is not a LoginEventListener throws ClassCastException, and the
                // result is Unit.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoginSuccessful();
                return instance;
            }
            case 24: {
                // The argument must be a Map.Entry with a String key and a JsonElement value.
                Intrinsics.checkNotNullParameter((Object)o, "<name for destructuring parameter 0>");
                // For an entry with key "mode" and value JsonPrimitive "dark", the string is
                // "mode":"dark". A key that is not a String, or a value that is not a JsonElement,
                // throws ClassCastException at these casts.
                final Map.Entry entry = (Map.Entry)o;
                final String s2 = (String)entry.getKey();
                final JsonElement configValue = (JsonElement)entry.getValue();
                final StringBuilder sb = new StringBuilder();
                // The result is the key as printQuoted writes it, then ':', then the value's
                // toString(); a null value gives the text "null".
                StringOpsKt.printQuoted(sb, s2);
                sb.append(':');
                sb.append(configValue);
                final String string = sb.toString();
                Intrinsics.checkNotNullExpressionValue((Object)string, "StringBuilder().apply(builderAction).toString()");
                return string;
            }
            case 18: {
                // Returns the line unchanged. A null argument fails the check, and a non-String
                // argument throws ClassCastException.
                Intrinsics.checkNotNullParameter((Object)o, "line");
                return (String)o;
            }
            case 23: {
                // The receiver is checked for null and otherwise ignored. The result is always
                // Unit, so this kind works as a function that does nothing.
                Intrinsics.checkNotNullParameter((Object)o, "$this$null");
                return instance;
            }
            case 22: {
                return null;
            }
            case 21: {
                // Returns the argument itself, null included, since this kind makes no check.
                return o;
            }
            case 20: {
                // Returns the argument only when it is an ExecutorCoroutineDispatcher, otherwise null; a null argument
                // also gives null because instanceof is false.
                final CoroutineContext.Element outcome = (CoroutineContext.Element) o;
                // The cast above throws ClassCastException for a non-null argument that is not a
                // CoroutineContext.Element, before the instanceof test is reached.
                ExecutorCoroutineDispatcher failure2 = null;
                if (outcome instanceof ExecutorCoroutineDispatcher) {
                    failure2 = (ExecutorCoroutineDispatcher)outcome;
                }
                return failure2;
            }
            case 19: {
                // Returns the argument only when it is a CoroutineDispatcher, otherwise null, since value2 stays
                // null.
                final CoroutineContext.Element outcome2 = (CoroutineContext.Element) o;
                // As in kind 20, a non-null argument that is not an Element fails at the cast
                // instead of giving null.
                Object o2 = value2;
                if (outcome2 instanceof CoroutineDispatcher) {
                    o2 = outcome2;
                }
                return (CoroutineDispatcher)o2;
            }
            default:
                // Reached by kind 25 and by any kind without its own case. The argument must be a
                // KClass, and the result is the name KClassExtKt.getFullName gives for it.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                return KClassExtKt.getFullName((KClass)o);
        }
    }

    // Selects which of the bodies in invoke this instance runs.
    public final int kind;
}
