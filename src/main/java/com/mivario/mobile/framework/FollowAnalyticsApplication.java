/*
 * Application base that starts the SDK state, brings up Koin dependency injection and then wires
 * shared objects into resolved plugins before calling the platform onCreate. Koin is started if
 * none is running; otherwise the app's module list is loaded into the running instance. After the
 * initModules hook, one AppAssetUrl built from remote config, package name and app version goes to
 * both session plugins. The credentials store gets a supplier of the package name. Any failure,
 * checked or not, is rethrown unchanged from onCreate.
 */
package com.mivario.mobile.framework;

import android.app.Application;

import androidx.annotation.Keep;

import analytics.AnalyticsSessionPlugin;

import app.auth.CredentialsStore;

import app.browser.AppAssetUrl;
import app.browser.SwitchLambda;

import app.core.SessionPlugin;

import com.dorbevex.android.internal.SdkState;

import kotlin.jvm.internal.Intrinsics;

import di.AppModules;

import org.koin.core.Koin;

import java.util.List;

import app.remoteconfig.RemoteConfigLoader;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Reflection;

import tracking.Cache;
import tracking.Reporter;
import tracking.Scheduler;
import tracking.Tracker;

import org.koin.core.context.GlobalContext;

import app.util.AppInfoUtils;

public class FollowAnalyticsApplication extends Application {
    public static final Companion companion = new Companion(null);

    /**
     * Returned by both getVersion2 and Companion.getVersion.
     */
    @Keep
    private static final String Version = "3.8.4";

    @Keep
    public static final class Companion {
        private Companion() {
        }

        public final String getVersion() {
            return FollowAnalyticsApplication.getVersion2();
        }

        /**
         * The marker argument is ignored; this only forwards to the private constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final String getVersion2() {
        return Version;
    }

    /**
     * Empty hook for subclasses; it runs after the Koin modules are loaded and before anything is
     * resolved from Koin.
     */
    public void initModules() {
    }

    @Override // android.app.Application
    public void onCreate() {
        try {
            // The campaign SDK that this base is named after starts with the application.
            SdkState.start(this);
            // Start Koin on first launch, otherwise load the modules into the running instance
            GlobalContext globalContext = GlobalContext.INSTANCE;
            if (globalContext.getOrNull() == null) {
                AppInfoUtils.startKoin(new SwitchLambda(0, this));
            } else {
                List modules = AppModules.modules;
                Intrinsics.checkNotNullParameter(modules, "modules");
                // Locking the global context keeps the null check and loadModules together; the
                // check is repeated inside the lock because the earlier one ran outside it.
                synchronized (globalContext) {
                    Koin koin = globalContext.getOrNull();
                    if (koin == null) {
                        throw new IllegalStateException("KoinApplication has not been started");
                    }
                    koin.loadModules(modules, true, false);
                }
            }
            initModules();
            // These lookups need the modules loaded above to be present, so they must stay after
            // the Koin setup.
            RemoteConfigLoader remoteConfig = (RemoteConfigLoader) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(RemoteConfigLoader.class), null, null);
            String str = getPackageManager().getPackageInfo(getPackageName(), 0).packageName;
            Intrinsics.checkNotNullExpressionValue(str, "packageManager.getPackag\u2026ckageName, 0).packageName");
            String appVersion = AppInfoUtils.getAppVersion(this);
            // The same AppAssetUrl instance is handed to both session plugins below.
            AppAssetUrl appAssetUrl = new AppAssetUrl(remoteConfig, str, appVersion);
            ((SessionPlugin) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(SessionPlugin.class), null, null)).sessionSource = appAssetUrl;
            ((AnalyticsSessionPlugin) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(AnalyticsSessionPlugin.class), null, null)).assetUrl = appAssetUrl;
            // The stored login credentials are kept under the app's id.
            ((CredentialsStore) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(CredentialsStore.class), null, null)).credsIdDelegate = () -> str;
            // Resolve the tracking components so they are created at startup
            Tracker tracker = (Tracker) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(Tracker.class), null, null);
            Reporter reporter = (Reporter) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(Reporter.class), null, null);
            Scheduler scheduler = (Scheduler) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(Scheduler.class), null, null);
            Cache cache = (Cache) AppInfoUtils.getKoin(this).get(Reflection.getOrCreateKotlinClass(Cache.class), null, null);
            // The platform onCreate runs only after all the wiring above succeeds; any earlier
            // failure skips it.
            super.onCreate();
        } catch (Throwable thrown) {
            // Any Throwable leaves onCreate unwrapped, including the checked NameNotFoundException
            // that getPackageInfo can throw.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so it never fails and the original Throwable
        // is thrown as is; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
