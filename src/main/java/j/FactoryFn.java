package j;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import analytics.AnalyticsSessionPlugin;

import app.asset.AssetReader;
import app.auth.CredentialsStore;
import app.auth.LoginStateHandler;
import app.auth.LoginStateManager;
import app.auth.ServiceContext;
import app.bridge.BridgeDependencies;
import app.core.AppLoginListener;
import app.core.ConfigRepository;
import app.core.ConnectivityMonitor;
import app.core.ConnectivityStore;
import app.core.EventDispatcher;
import app.core.InterceptorRegistry;
import app.core.ListenerPair;
import app.core.NativeViewRepository;
import app.core.SessionPlugin;
import app.core.StatusNotifier;
import app.core.TabConfigProvider;
import app.core.UpdateChecker;
import app.core.ViewRegistry;
import app.css.CssInterceptorInstaller;
import app.helpers.AppHelpers;
import app.injection.WebViewInjector;
import app.js.injection.InjectionFactory;
import app.js.injection.InjectionsByStage;
import app.login.KoinHolder;
import app.login.MainActivity;
import app.permissions.PermissionRequestManager;
import app.state.ActivityHolder;
import app.tabs.TabNavigator;
import app.webview3.BiometricsStarterClient;

import biometric.BiometricPromptCompat;
import biometric.ConnectivityListener;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

import repository.CacheManager;
import repository.EventBus;
import repository.ProgressBus;

/**
 * Definitions of the app's Koin modules; kind picks the class that invoke builds. Each name is
 * the definition's slot in app.auth.LoginLambda; a comment says what stands in it where the slot's
 * name says otherwise.
 */
public final class FactoryFn extends Lambda implements Function2 {
    /**
     * Each kind number must match its case in invoke. Kind 29 has no case, so it falls to the
     * default branch and gets the held activity.
     */
    public static final FactoryFn ASSET_READER = new FactoryFn(0);
    public static final FactoryFn FORM_VIEW_MODEL = new FactoryFn(1);
    public static final FactoryFn SECTION_REPOSITORY = new FactoryFn(2);
    public static final FactoryFn KOIN_HOLDER = new FactoryFn(3);
    public static final FactoryFn MENU_VIEW_MODEL = new FactoryFn(4);
    public static final FactoryFn MENU_ITEM_VIEW_MODEL = new FactoryFn(5);
    public static final FactoryFn MENU_HEADER_VIEW_MODEL = new FactoryFn(6);
    public static final FactoryFn LOCALE_MANAGER = new FactoryFn(7);
    public static final FactoryFn KEY_VALUE_STORE = new FactoryFn(8);
    public static final FactoryFn WEB_VIEW_CONFIG = new FactoryFn(9);
    public static final FactoryFn WEB_VIEW_INJECTOR = new FactoryFn(10);
    public static final FactoryFn PAGE_CONTROLLER = new FactoryFn(11);
    public static final FactoryFn NAVIGATION_MANAGER = new FactoryFn(12);
    public static final FactoryFn APP_STATE_HOLDER = new FactoryFn(13);
    public static final FactoryFn TAB_WEB_VIEW = new FactoryFn(14);
    public static final FactoryFn CREDENTIALS_STORE = new FactoryFn(15);
    public static final FactoryFn LOGIN_STATE_HANDLER = new FactoryFn(16);
    public static final FactoryFn UPDATE_CHECKER = new FactoryFn(17);
    public static final FactoryFn CONNECTIVITY_LISTENER = new FactoryFn(18);
    public static final FactoryFn CONFIG_REPOSITORY = new FactoryFn(19);
    public static final FactoryFn LISTENER_PAIR = new FactoryFn(20);
    public static final FactoryFn TAB_CONFIG_PROVIDER = new FactoryFn(21);
    public static final FactoryFn LOCAL_STORE = new FactoryFn(22);
    public static final FactoryFn CONFIG_FEATURE_PROVIDER = new FactoryFn(23);
    public static final FactoryFn PREFERENCE_STORE = new FactoryFn(24);
    public static final FactoryFn CACHE_STORE = new FactoryFn(25);
    public static final FactoryFn VIEW_REGISTRY = new FactoryFn(26);
    public static final FactoryFn MESSAGE_HUB = new FactoryFn(27);
    public static final FactoryFn NATIVE_VIEW_REPOSITORY = new FactoryFn(28);
    public static final FactoryFn APP_COMPAT = new FactoryFn(29);
    public static final FactoryFn SESSION_STATE = new FactoryFn(30);
    public static final FactoryFn IMAGE_LOADER = new FactoryFn(31);

    public final int kind;

    public FactoryFn(int kind) {
        // Arity 2: Koin calls each definition with its scope and its parameters.
        super(2);
        this.kind = kind;
    }

    private static Object get(Scope scope, Class type) {
        return CoreFactoryFn.get(scope, type);
    }

    /** The tab index the definition was asked for (-1 is the login section). */
    private static int index(Object parameters) {
        // The first parameter must be an Int. Only kinds 1 and 6 read it, and a request for them
        // without one fails in Koin.
        return ((Number) ((ParametersHolder) parameters).elementAt(0, kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(Integer.class))).intValue();
    }

    @Override
    public final Object invoke(Object receiver, Object parameters) {
        Scope scope = (Scope) receiver;
        // This is resolved before the switch for every kind, so even definitions that never use a
        // Context need one in scope.
        Context context = (Context) get(scope, Context.class);
        switch (this.kind) {
            case 0:
                return new AssetReader(context);
            case 1:
                // A tab's script injections (app.js.injection.InjectionTome), by tab index.
                return ((InjectionsByStage) get(scope, InjectionsByStage.class)).forStage(index(parameters));
            case 2:
                // The request interceptors of every tab.
                return new InterceptorRegistry();
            case 3:
                // The cast needs the held activity to be a MainActivity, or it throws. A null
                // activity passes the cast.
                return new KoinHolder((MainActivity) ActivityHolder.activity);
            case 4:
                // The telemetry client's uploader (tracking.Reporter); the client makes its own when
                // its setup, which runs on its work thread, gets there, so a start that comes first
                // is given a new one.
                return app.telemetry.EventClient.instance.store != null ? app.telemetry.EventClient.instance.store : new app.transport.EventTransport();
            case 5:
                return new AnalyticsSessionPlugin();
            case 6:
                // A tab's request interceptors (app.core.InterceptorChain), by tab index.
                return ((InterceptorRegistry) get(scope, InterceptorRegistry.class)).chainFor(index(parameters));
            case 7:
                // The cart's item count that the cart buttons show.
                return new StatusNotifier();
            case 8:
                return new CacheManager();
            case 9:
                // Every injection factory gets its own new biometrics starter, not one resolved
                // from the scope.
                return new InjectionFactory((AssetReader) get(scope, AssetReader.class), (LoginStateHandler) get(scope, LoginStateHandler.class), (CredentialsStore) get(scope, CredentialsStore.class), (ConnectivityListener) get(scope, ConnectivityListener.class), new BiometricsStarterClient());
            case 10:
                // The activity is read when the injector is built. A later change of the held
                // activity does not reach this injector.
                return new WebViewInjector(ActivityHolder.activity, (InjectionsByStage) get(scope, InjectionsByStage.class), (InjectionFactory) get(scope, InjectionFactory.class));
            case 11:
                return new ProgressBus();
            case 12:
                // The main screen's tab bar.
                return new TabNavigator(ActivityHolder.activity);
            case 13:
                // What the pages' JavaScript interfaces are built from.
                return new BridgeDependencies(get(scope, LoginStateHandler.class), get(scope, app.core.SessionEvents.class), get(scope, EventDispatcher.class), new com.google.gson.Gson(), get(scope, CredentialsStore.class));
            case 14:
                return new CssInterceptorInstaller((InterceptorRegistry) get(scope, InterceptorRegistry.class));
            case 15:
                return new CredentialsStore(new ServiceContext(context), new AppHelpers(0));
            case 16:
                return new LoginStateManager((CredentialsStore) get(scope, CredentialsStore.class));
            case 17:
                return new UpdateChecker((Application) get(scope, Application.class));
            case 18:
                return new BiometricPromptCompat();
            case 19:
                // The config repository is the session plugin.
                return get(scope, SessionPlugin.class);
            case 20:
                return new ListenerPair();
            case 21:
                return new TabConfigProvider();
            case 22:
                return new ConnectivityMonitor(context);
            case 23:
                return new ConnectivityStore(context);
            case 24:
                // Runtime permission requests of the tabs' pages.
                return new PermissionRequestManager(context);
            case 25:
                // The telemetry client's buffer of events (tracking.Cache), or a new one while the
                // client's setup has not made its own yet.
                return app.telemetry.EventClient.instance.eventBuffer != null ? app.telemetry.EventClient.instance.eventBuffer : new buffer.EventBuffer(11);
            case 26:
                return new ViewRegistry();
            case 27:
                return new EventBus();
            case 28:
                return new NativeViewRepository();
            // Case order does not matter. Kind 31 matches here even though it is listed before
            // kind 30.
            case 31:
                return new imaging.ImageLoader(context);
            case 30:
                return new core.SessionState((SessionPlugin) get(scope, SessionPlugin.class), (CredentialsStore) get(scope, CredentialsStore.class));
            default:
                // Kind 29 and unknown kinds get whatever activity is held at that moment, which
                // may be null.
                return ActivityHolder.activity;
        }
    }
}
