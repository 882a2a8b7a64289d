package app.auth;

import app.browser.ModuleSupport;

import app.core2.Extensions;

import android.webkit.WebResourceRequest;

import app.asset.AssetReader;

import app.injection.WebViewInjector;

import biometric.ConnectivityListener;

import ca.p_2;

import com.mivario.mobile.framework.data.login.LoginEventListener;

import app.remoteconfig.RemoteConfigSource;

import app.js.injection.TabWebView;
import app.js.injection.WebViewConfig;
import app.js.injection.WebViewRepository;

import app.config.ConfigCssItem;
import app.config.ConfigHelpers;

import app.tabs.FormViewModel;

import app.core.AppStateHolder;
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

import i.EventQueue;
import i.EventTracker;

import j.CoreFactoryFn;
import j.FactoryFn;

import java.util.HashSet;
import java.util.Map;
import java.util.regex.Pattern;

import k.KeyValueStore;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import l.LocaleManager;

import l9.f_2;

import la.u_2;

import m.MenuHeaderViewModel;
import m.MenuItemViewModel;
import m.MenuViewModel;

import n.NavigationManager;

import app.webview3.MessageHub;
import app.webview3.MessageSink;
import app.webview3.MessageSource;

import q.PageController;

import app.login.SectionPopulator;
import app.login.SectionRepository;

import y2.CacheStore;
import y2.LocalStore;
import y2.PreferenceStore;
import y2.SecureStore;

/**
 * One Function1 whose body is picked by kind; each shared constant fixes one body, and super(1)
 * declares the single argument that invoke takes.
 */
public final class LoginLambda extends Lambda implements Function1 {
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
     * A kind with no case of its own in invoke runs the default body, so a new constant needs a
     * matching case or it must accept a KClass.
     */
    public LoginLambda(final int n) {
        super(1);
        this.kind = n;
    }

    @Override
    public final Object invoke(final Object o) {
        final Unit instance = Unit.INSTANCE;
        // Passed as the first argument to every definition built in the module cases below.
        final nb.a_2 defaultConfig = ob.a_2.e;
        final int kind = this.kind;
        p_2 value2 = null;
        switch (kind) {
            // Builds the selector, then " {", then hands the properties and '}' to
            // ConfigHelpers.appendStringAndChar; for selector "body" the builder starts as "body
            // {". No null check here, so a null item fails at the field access.
            case 17: {
                return ConfigHelpers.appendStringAndChar(new StringBuilder().append(((ConfigCssItem)o).selector).append(" {"), ((ConfigCssItem)o).properties, '}');
            }
            case 16: {
                ModuleSupport.checkCast(o);
                Intrinsics.checkNotNullParameter((Object)null, "it");
                throw null;
            }
            // Returns a fresh instance on every call; the receiver is only checked for null, never
            // used.
            case 15: {
                Intrinsics.checkNotNullParameter((Object)o, "$this$initializer");
                return new androidx.lifecycle.p0_2();
            }
            // Runs populateSections for its side effect and always returns Unit.
            case 14: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((SectionPopulator)o).populateSections();
                return instance;
            }
            // Same text as kind 17, but a null item is rejected with the parameter name "it"
            // before any field is read.
            case 13: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                return ConfigHelpers.appendStringAndChar(new StringBuilder().append(((ConfigCssItem)o).selector).append(" {"), ((ConfigCssItem)o).properties, '}');
            }
            case 12: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                final String s = ((WebResourceRequest)o).getRequestHeaders().get("Accept");
                return s != null && Pattern.compile("css").matcher((CharSequence)s).find();
            }
            // In the module cases the trailing 1 always goes with registerSingle and 2 with
            // definitions passed straight to module.a; keep each class on the path it uses now.
            case 11: {
                final lb.a_2 module = (lb.a_2)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                final jb.c_2 assetReader = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(AssetReader.class), FactoryFn.ASSET_READER, 1), module);
                // The singleton joins the set in module.c only when module.a is true; every
                // singleton below repeats this check.
                if (module.a) {
                    module.c.add(assetReader);
                }
                return instance;
            }
            case 10: {
                final lb.a_2 module = (lb.a_2)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // This definition goes through module.a and is never added to module.c, whatever
                // module.a holds.
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(FormViewModel.class), FactoryFn.FORM_VIEW_MODEL, 2)));
                final jb.c_2 sectionRepository = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(SectionRepository.class), FactoryFn.SECTION_REPOSITORY, 1), module);
                final HashSet eagerInstances = module.c;
                // module.a is read once here, so later singletons in this case follow the value it
                // had at this point.
                final boolean createdAtStart = module.a;
                if (createdAtStart) {
                    eagerInstances.add(sectionRepository);
                }
                final jb.c_2 koinHolder = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(KoinHolder.class), FactoryFn.KOIN_HOLDER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(koinHolder);
                }
                // Must follow the KoinHolder registration, because it takes the definition that
                // registerSingle returned.
                Extensions.bindTypes(new hb.c_2(module, koinHolder), new KClass[] { Reflection.getOrCreateKotlinClass(TabsConfig.class), Reflection.getOrCreateKotlinClass(InterceptorRegistry.class), Reflection.getOrCreateKotlinClass(ConnectionEvents.class) });
                return instance;
            }
            case 9: {
                final lb.a_2 module = (lb.a_2)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // The three menu view models use the module.a path; only the two singletons after
                // them depend on module.a.
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(MenuViewModel.class), FactoryFn.MENU_VIEW_MODEL, 2)));
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(MenuItemViewModel.class), FactoryFn.MENU_ITEM_VIEW_MODEL, 2)));
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(MenuHeaderViewModel.class), FactoryFn.MENU_HEADER_VIEW_MODEL, 2)));
                final jb.c_2 localeManager = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(LocaleManager.class), FactoryFn.LOCALE_MANAGER, 1), module);
                final HashSet eagerInstances = module.c;
                final boolean createdAtStart = module.a;
                if (createdAtStart) {
                    eagerInstances.add(localeManager);
                }
                final jb.c_2 keyValueStore = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(KeyValueStore.class), FactoryFn.KEY_VALUE_STORE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(keyValueStore);
                }
                return instance;
            }
            case 8: {
                final lb.a_2 module = (lb.a_2)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                final jb.c_2 webViewConfig = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(WebViewConfig.class), FactoryFn.WEB_VIEW_CONFIG, 1), module);
                final HashSet eagerInstances = module.c;
                final boolean createdAtStart = module.a;
                if (createdAtStart) {
                    eagerInstances.add(webViewConfig);
                }
                // WebViewInjector and PageController use the module.a path and never enter
                // module.c; NavigationManager after them does when module.a is true.
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(WebViewInjector.class), FactoryFn.WEB_VIEW_INJECTOR, 2)));
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(PageController.class), FactoryFn.PAGE_CONTROLLER, 2)));
                final jb.c_2 navigationManager = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(NavigationManager.class), FactoryFn.NAVIGATION_MANAGER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(navigationManager);
                }
                return instance;
            }
            case 7: {
                final lb.a_2 module = (lb.a_2)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // Classes here take their factory from CoreFactoryFn or FactoryFn; each class must
                // stay paired with the factory it uses now.
                final jb.c_2 appStateHolder = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(AppStateHolder.class), FactoryFn.APP_STATE_HOLDER, 1), module);
                final HashSet eagerInstances = module.c;
                // Read once; every eager check in this case uses this value.
                final boolean createdAtStart = module.a;
                if (createdAtStart) {
                    eagerInstances.add(appStateHolder);
                }
                final jb.c_2 remoteConfigSource = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(RemoteConfigSource.class), CoreFactoryFn.REMOTE_CONFIG_SOURCE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(remoteConfigSource);
                }
                final jb.c_2 listHolder = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(ListHolder.class), CoreFactoryFn.LIST_HOLDER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(listHolder);
                }
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(UpdateObserver.class), CoreFactoryFn.UPDATE_OBSERVER, 2)));
                final jb.c_2 sessionPlugin = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(SessionPlugin.class), CoreFactoryFn.SESSION_PLUGIN, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(sessionPlugin);
                }
                final jb.c_2 webViewRepository = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(WebViewRepository.class), CoreFactoryFn.WEB_VIEW_REPOSITORY, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(webViewRepository);
                }
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(TabWebView.class), FactoryFn.TAB_WEB_VIEW, 2)));
                final jb.c_2 credentialsStore = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(CredentialsStore.class), FactoryFn.CREDENTIALS_STORE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(credentialsStore);
                }
                final jb.c_2 loginStateHandler = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(LoginStateHandler.class), FactoryFn.LOGIN_STATE_HANDLER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(loginStateHandler);
                }
                final jb.c_2 updateChecker = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(UpdateChecker.class), FactoryFn.UPDATE_CHECKER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(updateChecker);
                }
                final jb.c_2 connectivityListener = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(ConnectivityListener.class), FactoryFn.CONNECTIVITY_LISTENER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(connectivityListener);
                }
                final jb.c_2 configRepository = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(ConfigRepository.class), FactoryFn.CONFIG_REPOSITORY, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(configRepository);
                }
                // Uses the ConfigRepository definition returned just above, so it must stay after
                // that registration.
                Extensions.bindTypes(new hb.c_2(module, configRepository), new KClass[] { Reflection.getOrCreateKotlinClass(StatusNotifier.class) });
                final jb.c_2 listenerPair = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(ListenerPair.class), FactoryFn.LISTENER_PAIR, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(listenerPair);
                }
                final jb.c_2 tabConfigProvider = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(TabConfigProvider.class), FactoryFn.TAB_CONFIG_PROVIDER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(tabConfigProvider);
                }
                final jb.c_2 localStore = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(LocalStore.class), FactoryFn.LOCAL_STORE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(localStore);
                }
                final jb.c_2 configFeatureProvider = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(ConfigFeatureProvider.class), FactoryFn.CONFIG_FEATURE_PROVIDER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(configFeatureProvider);
                }
                final jb.c_2 preferenceStore = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(PreferenceStore.class), FactoryFn.PREFERENCE_STORE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(preferenceStore);
                }
                final jb.c_2 cacheStore = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(CacheStore.class), FactoryFn.CACHE_STORE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(cacheStore);
                }
                final jb.c_2 viewRegistry = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(ViewRegistry.class), FactoryFn.VIEW_REGISTRY, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(viewRegistry);
                }
                final jb.c_2 messageHub = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(MessageHub.class), FactoryFn.MESSAGE_HUB, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(messageHub);
                }
                // Links MessageSource and MessageSink to the MessageHub definition; it must follow
                // the MessageHub registration.
                Extensions.bindTypes(new hb.c_2(module, messageHub), new KClass[] { Reflection.getOrCreateKotlinClass(MessageSource.class), Reflection.getOrCreateKotlinClass(MessageSink.class) });
                final jb.c_2 nativeViewRepository = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(NativeViewRepository.class), FactoryFn.NATIVE_VIEW_REPOSITORY, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(nativeViewRepository);
                }
                final jb.c_2 secureStore = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(SecureStore.class), CoreFactoryFn.SECURE_STORE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(secureStore);
                }
                final jb.c_2 eventDispatcher = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(EventDispatcher.class), CoreFactoryFn.EVENT_DISPATCHER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(eventDispatcher);
                }
                final jb.c_2 sessionEvents = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(SessionEvents.class), CoreFactoryFn.SESSION_EVENTS, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(sessionEvents);
                }
                final jb.c_2 eventTracker = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(EventTracker.class), CoreFactoryFn.EVENT_TRACKER, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(eventTracker);
                }
                final jb.c_2 eventQueue = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(EventQueue.class), CoreFactoryFn.EVENT_QUEUE, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(eventQueue);
                }
                final jb.c_2 splashscreenRepository = ModuleSupport.registerSingle(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(SplashscreenRepository.class), CoreFactoryFn.SPLASHSCREEN_REPOSITORY, 1), module);
                if (createdAtStart) {
                    eagerInstances.add(splashscreenRepository);
                }
                return instance;
            }
            case 6: {
                final lb.a_2 module = (lb.a_2)o;
                Intrinsics.checkNotNullParameter((Object)module, "$this$module");
                // Registered only through module.a, so it is never added to module.c.
                module.a(new jb.a_2(new hb.a_2(defaultConfig, Reflection.getOrCreateKotlinClass(androidx.appcompat.app.a_2.class), FactoryFn.APP_COMPAT, 2)));
                return instance;
            }
            case 5: {
                // Kinds 0 to 5 each call one LoginEventListener callback and return Unit;
                // LoginStateManager passes these constants to Extensions.forEachItem for each
                // registered listener.
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoginFailed();
                return instance;
            }
            case 4: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoginRequired();
                return instance;
            }
            case 3: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onReLoginRequired();
                return instance;
            }
            case 2: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoggedOut();
                return instance;
            }
            case 1: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoggedIn();
                return instance;
            }
            case 0: {
                Intrinsics.checkNotNullParameter((Object)o, "it");
                ((LoginEventListener) o).onLoginSuccessful();
                return instance;
            }
            case 24: {
                // The argument must be a Map.Entry with a String key and a ka.f_2 value.
                Intrinsics.checkNotNullParameter((Object)o, "<name for destructuring parameter 0>");
                final Map.Entry entry = (Map.Entry)o;
                final String s2 = (String)entry.getKey();
                final ka.f_2 configValue = (ka.f_2)entry.getValue();
                final StringBuilder sb = new StringBuilder();
                // The result is whatever u_2.a writes for the key, then ':', then the value's
                // toString(); a null value gives the text "null".
                u_2.a(sb, s2);
                sb.append(':');
                sb.append(configValue);
                final String string = sb.toString();
                Intrinsics.checkNotNullExpressionValue((Object)string, "StringBuilder().apply(builderAction).toString()");
                return string;
            }
            case 18: {
                // Returns the line unchanged, rejecting null.
                Intrinsics.checkNotNullParameter((Object)o, "line");
                return (String)o;
            }
            case 23: {
                // Ignores the receiver after the null check and returns Unit.
                Intrinsics.checkNotNullParameter((Object)o, "$this$null");
                return instance;
            }
            case 22: {
                // Returns null whatever the argument.
                return null;
            }
            case 21: {
                // Returns the argument as is, null included, with no check.
                return o;
            }
            case 20: {
                // Returns the argument only when it is a ca.h0_2, otherwise null; a null argument
                // also gives null because instanceof is false.
                final f_2 outcome = (f_2) o;
                ca.h0_2 failure2 = null;
                if (outcome instanceof ca.h0_2) {
                    failure2 = (ca.h0_2)outcome;
                }
                return failure2;
            }
            case 19: {
                // Returns the argument only when it is a p_2, otherwise null, since value2 stays
                // null.
                final f_2 outcome2 = (f_2) o;
                Object o2 = value2;
                if (outcome2 instanceof p_2) {
                    o2 = outcome2;
                }
                return (p_2)o2;
            }
            // Kind 25 and any kind without its own case land here, so the argument must be a
            // non-null KClass.
            default:
                Intrinsics.checkNotNullParameter((Object)o, "it");
                return qb.a_2.a((KClass)o);
        }
    }

    // Selects which of the bodies in invoke this instance runs.
    public final int kind;
}
