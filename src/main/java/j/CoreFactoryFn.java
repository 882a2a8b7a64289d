package j;

import android.content.Context;

import app.asset.AssetReader;
import app.core.AppLoginListener;
import app.core.EventDispatcher;
import app.core.ListHolder;
import app.core.NativeViewRepository;
import app.core.SessionPlugin;
import app.core.SplashscreenRepository;
import app.auth.LoginStateHandler;
import app.js.injection.InjectionsByStage;
import app.remoteconfig.RemoteConfigLoader;

import com.google.android.gms.internal.measurement.f3_2;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import org.koin.core.scope.Scope;

/**
 * Definitions of the core module's singletons; kind picks the class that invoke builds. Each name
 * is the definition's slot in app.auth.LoginLambda; a comment says what stands in it.
 */
public final class CoreFactoryFn extends Lambda implements Function2 {
    /**
     * Each kind number must match its case in invoke. Kind 10 is reached through the default
     * branch.
     */
    public static final CoreFactoryFn REMOTE_CONFIG_SOURCE = new CoreFactoryFn(0);
    public static final CoreFactoryFn LIST_HOLDER = new CoreFactoryFn(1);
    public static final CoreFactoryFn UPDATE_OBSERVER = new CoreFactoryFn(2);
    public static final CoreFactoryFn SESSION_PLUGIN = new CoreFactoryFn(3);
    public static final CoreFactoryFn WEB_VIEW_REPOSITORY = new CoreFactoryFn(4);
    public static final CoreFactoryFn SECURE_STORE = new CoreFactoryFn(5);
    public static final CoreFactoryFn EVENT_DISPATCHER = new CoreFactoryFn(6);
    public static final CoreFactoryFn SESSION_EVENTS = new CoreFactoryFn(7);
    public static final CoreFactoryFn EVENT_TRACKER = new CoreFactoryFn(8);
    public static final CoreFactoryFn EVENT_QUEUE = new CoreFactoryFn(9);
    public static final CoreFactoryFn SPLASHSCREEN_REPOSITORY = new CoreFactoryFn(10);

    public final int kind;

    public CoreFactoryFn(int kind) {
        // Arity 2: Koin calls each definition with its scope and its parameters.
        super(2);
        this.kind = kind;
    }

    /**
     * Resolves by Kotlin class with no qualifier and no parameters. Koin throws when the scope has
     * no definition for the type.
     */
    static Object get(Scope scope, Class type) {
        return scope.get(Reflection.getOrCreateKotlinClass(type), null, null);
    }

    @Override
    public final Object invoke(Object receiver, Object parameters) {
        // The receiver is the resolving Koin scope. No definition here reads the parameters.
        Scope scope = (Scope) receiver;
        switch (this.kind) {
            case 0:
                return new RemoteConfigLoader((Context) get(scope, Context.class), (AssetReader) get(scope, AssetReader.class));
            case 1:
                return new ListHolder();
            // This resolves the existing dispatcher from the scope and builds no new one.
            case 2:
                // Update observers are the one event dispatcher that fans the events out.
                return get(scope, EventDispatcher.class);
            case 3:
                return new SessionPlugin();
            case 4:
                // The section cache: each tab's script injections by load stage.
                return new InjectionsByStage();
            case 5:
                // The presenter's feature flags: its tab listeners.
                return new f3_2(get(scope, EventDispatcher.class));
            case 6:
                return new EventDispatcher();
            case 7:
                // Session events go to the app's login listener, which also hosts the plugins.
                return new AppLoginListener((LoginStateHandler) get(scope, LoginStateHandler.class), (NativeViewRepository) get(scope, NativeViewRepository.class), (EventDispatcher) get(scope, EventDispatcher.class), (SplashscreenRepository) get(scope, SplashscreenRepository.class));
            case 8:
                // The telemetry client (tracking.Tracker).
                return app.telemetry.EventClient.instance;
            case 9:
                // The telemetry client's dispatcher (tracking.Scheduler).
                return app.telemetry.EventDispatcher.instance;
            // Kind 10, and any kind with no case of its own, builds a splash-screen repository.
            default:
                return new SplashscreenRepository();
        }
    }
}
