package com.welsavel.shoecarnival;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.gson.JsonObject;
import com.welsavel.sdk.GpConfigService;
import com.welsavel.sdk.GpEnvironment;
import com.welsavel.sdk.WelsavelSdk;
import com.welsavel.sdk.banners.BannerManager;
import com.welsavel.sdk.beacons.SdkBeacons;
import com.welsavel.sdk.catalog.CatalogManager;
import com.welsavel.sdk.ecommerce.ECommerceManager;
import com.welsavel.sdk.events.EventsManager;
import com.welsavel.sdk.list.ShoppingListManager;
import com.welsavel.sdk.moments.MomentsManager;
import com.welsavel.sdk.promos.PromosManager;
import com.welsavel.sdk.review.AppReviewManager;
import com.welsavel.sdk.stores.StoresManager;
import com.welsavel.shoecarnival.base.architecture.CpaApiManager;
import com.welsavel.shoecarnival.base.network.CpaSdkPermissionListener;
import com.welsavel.shoecarnival.features.config.CpaAppConfig;
import com.welsavel.shoecarnival.sections.account.AccountModuleApi;
import com.welsavel.shoecarnival.sections.account.LoginManager;
import com.welsavel.shoecarnival.sections.checkout.CheckoutDataApi;
import com.welsavel.shoecarnival.sections.checkout.CheckoutManager;
import com.welsavel.shoecarnival.sections.inbox.NotificationModuleApi;
import com.welsavel.shoecarnival.sections.products.ProductsModuleDataApi;

import java.lang.ref.WeakReference;

/**
 * The older store's application: keeps the application context for the store's helpers, starts
 * the commerce SDK with the features the store looks up, and takes the SDK's config document as
 * the app config, whose forced-upgrade check runs on the shown MainActivity.
 */
public class ClientApp extends Application {

    private static Context appContext;

    /**
     * The MainActivity on screen (set while it is resumed), and whether a config document came
     * whose version check has not run on one yet.
     */
    private static WeakReference<Activity> shownMainActivity = new WeakReference<>(null);
    private static boolean versionCheckPending;

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        shownMainActivity = new WeakReference<>(null);
        versionCheckPending = false;
        startSdk();
    }

    /**
     * The SDK's host is the string resource's (the system property welsavel.sdk.host, read by the
     * SDK where it builds its URLs, takes its place when set).
     */
    protected GpEnvironment createEnvironment() {
        return new GpEnvironment(
                getResources().getInteger(R.integer.welsavel_client_id),
                getString(R.string.welsavel_client_key),
                getString(R.string.welsavel_client_name),
                getString(R.string.welsavel_sdk_host));
    }

    protected void startSdk() {
        WelsavelSdk sdk = WelsavelSdk.with(this, createEnvironment(),
                new BannerManager(),
                new CatalogManager(),
                new ShoppingListManager(),
                new ECommerceManager(),
                new CheckoutManager(),
                new LoginManager(),
                new StoresManager(),
                new PromosManager(),
                new EventsManager(),
                new MomentsManager(),
                new AppReviewManager(),
                new SdkBeacons());
        sdk.setSdkPermissionsListener(new CpaSdkPermissionListener());
        sdk.getGpConfigService().addListener(appConfigListener);
        // The account module reads the notification module when it is made.
        CpaApiManager modules = CpaApiManager.getInstance();
        modules.registerModule(new NotificationModuleApi(this));
        modules.registerModule(new AccountModuleApi(this));
        modules.registerModule(new CheckoutDataApi(this));
        modules.registerModule(new ProductsModuleDataApi(this));
    }

    private final GpConfigService.Listener appConfigListener = new GpConfigService.Listener() {
        @Override
        public void onGpConfigUpdate(JsonObject configDocument) {
            CpaAppConfig.getInstance().setConfig(configDocument);
            versionCheckPending = true;
            runPendingVersionCheck();
        }
    };

    /**
     * Told by MainActivity when it comes on screen (the activity) and leaves it (null); a version
     * check waiting for a config document that came meanwhile runs on it.
     */
    public static void setShownMainActivity(Activity activity) {
        shownMainActivity = new WeakReference<>(activity);
        runPendingVersionCheck();
    }

    private static void runPendingVersionCheck() {
        Activity activity = shownMainActivity.get();
        if (versionCheckPending && activity != null && !activity.isFinishing()) {
            versionCheckPending = false;
            CpaAppConfig.getInstance().checkVersion(activity);
        }
    }
}
