package com.welsavel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.welsavel.sdk.config.ConfigManager;
import com.welsavel.sdk.utility.UiThreadUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The commerce SDK: started once with {@link #with} (the application context, the client
 * environment and the features), after which features are found by class with
 * {@link #getSdkFeature}. Features start as {@link SdkFeature} describes; the config document is
 * then asked for.
 */
public class WelsavelSdk {
    private static final String TAG = "WelsavelSdk";
    public static final String VERSION_NAME = "4.6.2";

    /**
     * The SDK's log, under the SDK's tags.
     */
    public static class Logger {
        public void v(String tag, String message) { Log.v(tag, message); }
        public void v(String tag, String message, Throwable t) { Log.v(tag, message, t); }
        public void d(String tag, String message) { Log.d(tag, message); }
        public void d(String tag, String message, Throwable t) { Log.d(tag, message, t); }
        public void i(String tag, String message) { Log.i(tag, message); }
        public void w(String tag, String message) { Log.w(tag, message); }
        public void w(String tag, String message, Throwable t) { Log.w(tag, message, t); }
        public void e(String tag, String message) { Log.e(tag, message); }
        public void e(String tag, String message, Throwable t) { Log.e(tag, message, t); }
    }

    private static final Logger LOGGER = new Logger();
    /**
     * A cached pool: each task takes an idle thread or a new one, with no upper limit on threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * volatile, so getSdkFeature on any thread sees the instance that with set.
     */
    private static volatile WelsavelSdk defaultInstance;

    private final Context context;
    private final GpEnvironment environment;
    private final ConfigManager configManager;
    private final GpConfigService gpConfigService;
    /**
     * Keyed by each feature's exact class. Insertion order keeps getFeatures, and so config
     * updates, in the order passed to with.
     */
    private final Map<Class<?>, SdkFeature<?>> features = new LinkedHashMap<>();
    private SdkPermissionsListener sdkPermissionsListener;

    private WelsavelSdk(Context context, GpEnvironment environment) {
        // Keeps the application context so that no activity is held, falling back to the given
        // context when there is none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.environment = environment;
        this.configManager = new ConfigManager(this, this.context, environment);
        this.gpConfigService = new GpConfigService(this);
    }

    /**
     * Starts the SDK with its features and makes it the default instance.
     */
    public static synchronized WelsavelSdk with(Context context, GpEnvironment environment, SdkFeature<?>... features) {
        WelsavelSdk sdk = new WelsavelSdk(context, environment);
        // Becomes the default before any feature is attached, so features can look each other up
        // from onContextSet on.
        defaultInstance = sdk;
        for (SdkFeature<?> feature : features) {
            // A second feature of the same class replaces the first in the map, but both are still
            // attached and started below.
            sdk.features.put(feature.getClass(), feature);
        }
        // Every feature is registered before any is attached, so each can find all the others.
        for (SdkFeature<?> feature : features) {
            feature.attach(sdk, sdk.context);
        }
        // Defaults come after attach, so features have their context, and before start, so
        // onPreExecute already sees them.
        sdk.gpConfigService.applyDefaults(sdk.context);
        for (SdkFeature<?> feature : features) {
            start(feature);
        }
        // Asked for last. The server's document may reach features at any point after they have
        // started.
        sdk.gpConfigService.refresh();
        return sdk;
    }

    private static <R> void start(final SdkFeature<R> feature) {
        // onPreExecute runs on the thread calling with.
        if (!feature.onPreExecute()) {
            return;
        }
        execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the task ends on the executor thread and onPostExecute
                // is never called.
                final R result = feature.doInBackground();
                UiThreadUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        feature.onPostExecute(result);
                    }
                });
            }
        });
    }

    public static WelsavelSdk getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * The started feature of that class, or null when the SDK or the feature was not started.
     */
    @SuppressWarnings("unchecked")
    public static <T extends SdkFeature> T getSdkFeature(Class<T> featureClass) {
        WelsavelSdk sdk = defaultInstance;
        // Matches the exact class only: a subclass or superclass of a registered feature gives
        // null.
        return sdk == null ? null : (T) sdk.features.get(featureClass);
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * Runs the task on the SDK's executor.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    public Collection<SdkFeature<?>> getFeatures() {
        return features.values();
    }

    public Context getContext() {
        return context;
    }

    public GpEnvironment getEnvironment() {
        return environment;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public GpConfigService getGpConfigService() {
        return gpConfigService;
    }

    public void setSdkPermissionsListener(SdkPermissionsListener listener) {
        this.sdkPermissionsListener = listener;
    }

    /**
     * Checks a feature's runtime permissions: granted ones reach the listener's granted call;
     * otherwise the listener shows its rationale, whose handler asks the system for them.
     */
    public void checkSdkPermissions(final Activity activity, final int requestCode, final String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // With no listener, nothing is reported and the missing permissions are never requested.
        if (sdkPermissionsListener == null) {
            return;
        }
        // Calling with no permissions also ends here, as granted.
        if (missing.isEmpty()) {
            sdkPermissionsListener.onSdkPermissionsGranted(activity);
            return;
        }
        sdkPermissionsListener.onShowSdkPermissionsRationale(activity, new SdkPermissionsRationaleHandler() {
            @Override
            public void onSdkPermissionsRationaleHandled() {
                // Asks only for the missing permissions, with the caller's requestCode so that the
                // answer can be matched to this request.
                ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
            }
        }, missing);
    }

    /**
     * The system's answer to {@link #checkSdkPermissions}, handed on to the listener.
     */
    public void onRequestPermissionsResult(final Activity activity, final int requestCode, String[] permissions, int[] grantResults) {
        // The system gives empty arrays when the request was interrupted, so nothing is reported
        // then.
        if (sdkPermissionsListener == null || permissions.length == 0) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // grantResults must be at least as long as permissions, or this loop throws.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // A retry asks again for every permission of this request, granted ones included, under
        // the same code.
        final String[] asked = permissions;
        SdkPermissionsRationaleHandler retry = new SdkPermissionsRationaleHandler() {
            @Override
            public void onSdkPermissionsRationaleHandled() {
                ActivityCompat.requestPermissions(activity, asked, requestCode);
            }
        };
        // Checked in order: all granted, then none granted, then the mixed case.
        if (denied.isEmpty()) {
            sdkPermissionsListener.onSdkPermissionsGranted(activity);
        } else if (granted.isEmpty()) {
            sdkPermissionsListener.onHandleSdkFullPermissionsDenial(activity, retry, denied);
        } else {
            sdkPermissionsListener.onHandleSdkPartialPermissionsDenial(activity, retry, granted, denied);
        }
    }
}
