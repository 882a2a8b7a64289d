package com.google.android.gms.internal.measurement;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import androidx.core.content.FileProvider;

import app.browser.PermissionCallback;
import app.core.TabListener;
import app.download.DownloadListener;
import app.interception.RequestInterceptor;
import app.js.bridge.JsInterface;
import app.js.injection.JsInjection;
import app.login.DownloadListener2;
import app.login.MainActivity;
import app.login.MainPresenter;
import app.performance.login.PersistentLoginTracer;
import app.webview4.BarcodeScanDelegate;
import app.section.SectionListener;
import app.webview4.UrlHandlerBridge;
import app.widgets.DeferredValue;

import com.google.gson.JsonObject;
import com.mivario.mobile.framework.MainScreenView;
import com.mivario.mobile.framework.data.login.LoginEventListener;
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.mivario.mobile.framework.ui.webview.CustomizableWebView;
import com.welsavel.shoecarnival.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import permissions.PermissionStatus;

import request.RequestGroup;

/**
 * Two of the main screen's parts in one class, picked by kind. Kind 11 is the screen itself for
 * the presenter (p is the main activity): it puts the login section, the tabs' pages and the
 * progress into the activity's containers. The other kind holds a target q and the presenter's tab
 * listeners, its feature flags, that hear each tab selection.
 */
public final class f3_2 implements MainScreenView {
    /** The least time between foreground login checks: five minutes. */
    private static final long LOGIN_CHECK_DELAY_MS = 300000L;
    /** The request code of the file chooser that MainActivity.onActivityResult answers. */
    private static final int FILE_CHOOSER_REQUEST = 987;

    public final int kind;
    public final Object p;
    public final Object q;
    public final ArrayList<TabListener> listeners = new ArrayList<>();
    /** The web view the tick refreshes besides the tabs (set while one is in front). */
    public CustomizableWebView currentWebView;
    /** The screen's login and first-launch performance traces (kind 11). */
    private Lazy<PersistentLoginTracer> tracer;

    /**
     * This is the kind 11 screen. activity must be a MainActivity, because every screen method
     * casts p to one. The tracer is built on first use.
     */
    public f3_2(KeyEvent.Callback activity, int kind) {
        this.kind = kind;
        this.p = activity;
        this.q = null;
        this.tracer = LazyKt.lazy(new DeferredValue(7, activity));
    }

    /**
     * In this kind p is null, so only the listener methods apply.
     */
    public f3_2(Object target) {
        this.kind = 0;
        this.p = null;
        this.q = target;
    }

    /** Tells each tab listener of the selection. */
    public final void notifyTabSelected(int index) {
        // Iterating over a copy lets a listener add or remove listeners while it is being told.
        for (TabListener listener : new ArrayList<>(this.listeners)) {
            listener.onTabSelected(index);
        }
    }

    /**
     * Every screen method goes through this cast.
     */
    private MainActivity activity() {
        return (MainActivity) this.p;
    }

    private MainPresenter presenter() {
        return activity().controller;
    }

    private ViewGroup container(int id) {
        return (ViewGroup) activity().findViewById(id);
    }

    @Override
    public void onLoginSectionReady() {
        hideProgress();
        tracer.getValue().start();
    }

    @Override
    public void onSectionsReady() {
        hideProgress();
        tracer.getValue().observeSections();
    }

    @Override
    public View getSectionProgress() {
        return View.inflate(activity(), R.layout.default_splash, null);
    }

    @Override
    public void showLogin(View content) {
        // -1 is MATCH_PARENT for both width and height.
        container(R.id.main_container).addView(content, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void hideLogin() {
        MainPresenter presenter = presenter();
        View login = presenter.viewController.content;
        // The login view comes from the presenter. Nothing is removed when it has none.
        if (login != null) {
            container(R.id.main_container).removeView(login);
        }
    }

    @Override
    public void showProgress() {
        container(R.id.progress_container).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        container(R.id.progress_container).setVisibility(View.GONE);
    }

    /** The pages stand one over the other; switchToTab shows one of them. */
    @Override
    public void showContent(List<? extends View> content) {
        ViewGroup main = container(R.id.main_container);
        for (View page : content) {
            // Pages are added hidden, so none shows until switchToTab picks one.
            page.setVisibility(View.GONE);
            main.addView(page, new ViewGroup.LayoutParams(-1, -1));
        }
    }

    @Override
    public void clearViews() {
        container(R.id.main_container).removeAllViews();
    }

    @Override
    public void handleBackButton() {
        activity().onBackPressed();
    }

    @Override
    public void switchToTab(int tabIndex) {
        List tabs = presenter().tabs;
        for (int i = 0; i < tabs.size(); i++) {
            // Every tab must be a BaseWebSection. An index outside 0 to size - 1 hides every page.
            View root = ((app.webview.BaseWebSection) tabs.get(i)).getRoot();
            root.setVisibility(i == tabIndex ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void requestLocationPermission(Function1<? super Boolean, Unit> then) {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        presenter().permissionHelper.requestPermissions(permissions, results -> {
            // Any status other than GRANTED, including none reported, counts as refused.
            then.invoke(((Map) results).get(Manifest.permission.ACCESS_FINE_LOCATION) == PermissionStatus.GRANTED);
            return Unit.INSTANCE;
        });
    }

    @Override
    public String getConfigFileName() {
        return "config.json";
    }

    @Override
    public int getHomeSectionIndex() {
        return presenter().config.sectionsLoading.defaultSection;
    }

    @Override
    public DownloadListener getDefaultFileDownloadDelegate() {
        return new DownloadListener2(activity(), 0);
    }

    /** The activity's extensions take the download first. */
    @Override
    public DownloadListener getUserDefinedFileDownloadDelegate() {
        return new DownloadListener2(activity(), 1);
    }

    /** The app's own interface: a page opens a URL in a tab through window.url_handler. */
    @Override
    public List<JsInterface> getJsInterfaces() {
        // The activity must also be the app's other MainActivity class, or this cast throws.
        return Collections.singletonList(new UrlHandlerBridge((com.mivario.shoecarnivalqa.MainActivity) activity()));
    }

    @Override
    public Map<Integer, List<JsInjection>> getJsInjections() {
        return Collections.emptyMap();
    }

    @Override
    public List<RequestInterceptor> getInterceptors() {
        return Collections.emptyList();
    }

    /** The app's barcode delegate (it records the scan button for the messaging SDK) serves every tab. */
    @Override
    public Map<Integer, BarcodeDelegate> getBarcodeDelegates() {
        Map<Integer, BarcodeDelegate> delegates = new HashMap<>();
        for (int i = 0; i < presenter().tabs.size(); i++) {
            // A separate delegate goes to each tab index, keyed 0 to tabs.size() - 1.
            delegates.put(i, new BarcodeScanDelegate());
        }
        return delegates;
    }

    @Override
    public String getUserAgentSuffix() {
        return "";
    }

    @Override
    public List<LoginEventListener> getLoginListeners() {
        return presenter().loginListeners;
    }

    @Override
    public Map<Integer, List<SectionListener>> getSectionListeners() {
        return Collections.emptyMap();
    }

    @Override
    public String getDeepLinkUrl() {
        Intent intent = activity().getIntent();
        // Null without an intent. Otherwise the intent's data string, which may itself be null.
        return intent != null ? intent.getDataString() : null;
    }

    /**
     * Opens the page's file chooser, with the camera beside it once its permission is granted. The
     * camera writes to a file of the app's cache (handed to it through the upload provider), which
     * MainActivity.onActivityResult gives the page when the result carries no picked file.
     */
    @Override
    public void requestFileUpload(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        MainActivity activity = activity();
        // The callback is kept on the activity because the answer arrives in onActivityResult.
        activity.filePathCallback = callback;
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        Intent chooser = Intent.createChooser(params.createIntent(), null);
        Function0<Unit> offerCamera = () -> {
            // The millisecond stamp gives each capture its own name, upload-<millis>.jpg.
            File photo = new File(activity.getCacheDir(), "upload-" + System.currentTimeMillis() + ".jpg");
            // The activity keeps the plain file URI for itself. The camera gets the provider's
            // content URI, since a file URI must not be passed to another app.
            activity.cameraImageUri = Uri.fromFile(photo);
            Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority must match a FileProvider declared as the package name plus
            // ".uploads".
            camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".uploads", photo));
            // The write grant lets the camera app write through the content URI.
            camera.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
            return Unit.INSTANCE;
        };
        presenter().permissionHelper.requestPermissions(permissions, results -> {
            new PermissionCallback(offerCamera, 0).invoke(results);
            // The chooser starts whatever the permission answer is, after the camera has had its
            // chance to be added.
            activity.startActivityForResult(chooser, FILE_CHOOSER_REQUEST);
            return Unit.INSTANCE;
        });
    }

    @Override
    public JsonObject getConfig() {
        return null;
    }

    @Override
    public long getLoginCheckDelay() {
        return LOGIN_CHECK_DELAY_MS;
    }

    @Override
    public List<Object> getAddedPlugins() {
        return Collections.emptyList();
    }

    @Override
    public String getConfigUserAgent() {
        // This is the system web view's default user agent for this context.
        return WebSettings.getDefaultUserAgent(activity());
    }

    @Override
    public boolean isShowingFullScreenBrowser() {
        InternalBrowser browser = activity().browser;
        // A browser counts as showing only while it is attached to a parent.
        return browser != null && browser.getParent() != null;
    }

    @Override
    public boolean onFullScreenBrowserBackButton() {
        // This needs a browser, so call it only while isShowingFullScreenBrowser is true.
        return activity().browser.goBack();
    }

    @Override
    public void hideFullScreenBrowser() {
        // The browser must still be attached, or getParent is null.
        InternalBrowser browser = activity().browser;
        ((ViewGroup) browser.getParent()).removeView(browser);
    }

    @Override
    public void sendBackButtonClickToSystem() {
        MainActivity.invokeBackPressed(activity());
    }

    @Override
    public boolean shouldOverrideDeepLink(String url) {
        return false;
    }

    /**
     * Loads the check's page out of sight in a browser of the activity's own, with the check's
     * scripts as its injections; the login state they report ends the check.
     */
    @Override
    public void startLoggedInCheck(String url, RequestGroup requests) {
        // Any earlier check's browser is detached and dropped first, so only one check runs at a
        // time.
        completeLoggedInCheck();
        MainActivity activity = activity();
        InternalBrowser browser = new InternalBrowser(activity);
        browser.injectionTome.addInjections(requests.requests);
        // INVISIBLE keeps the view laid out and attached while the user does not see it.
        browser.setVisibility(View.INVISIBLE);
        activity.setOverlay(browser);
        activity.browser = browser;
        browser.loadWebView(null, url, getConfigUserAgent());
    }

    @Override
    public void completeLoggedInCheck() {
        MainActivity activity = activity();
        if (isShowingFullScreenBrowser()) {
            hideFullScreenBrowser();
        }
        // The field is cleared even when no browser was showing.
        activity.browser = null;
    }

    @Override
    public List<Object> getPluginConfigs() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getJsFileNames() {
        return Collections.emptyList();
    }

    @Override
    public List<String> getCssFileNames() {
        return Collections.emptyList();
    }

    @Override
    public boolean areCssInterceptorsEnabled() {
        return true;
    }
}
