/*
 * Hosts the app's main screen and routes nearly every Android callback into a MainPresenter and
 * its plugin listeners. The constructor publishes this instance through ActivityHolder and builds
 * the presenter, which owns tabs, login state, config and a coroutine scope. Lifecycle methods
 * dispatch matching LoginEventAction events, and onStart and onStop toggle connectivity watching.
 * Activity results deliver file-chooser picks to a pending WebView callback, straightening camera
 * or single-file images by their EXIF tag, or turn a barcode scan into a URL loaded in the current
 * tab. Back presses, deep-link intents, permission replies, downloads and update or overlay views
 * are also handled here.
 */
package app.login;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.net.UriKt;
import androidx.exifinterface.media.ExifInterface;

import app.auth.LoginSection;
import app.bridge.EventBuffer;
import app.browser.ArgumentChecks;
import app.browser.SwitchLambda;
import app.browser.TaskRunnable;
import app.config.AppConfig;
import app.core.AppLoginListener;
import app.core.ConnectivityMonitor;
import app.core.ConnectivityStore;
import app.core.IconLoadJob;
import app.core.NetworkStateCallback;
import app.core.LoginEventAction;
import app.core.SessionPlugin;
import app.logging.DebugLog;
import app.permissions.PermissionRequest;
import app.permissions.PermissionRequestManager;
import app.plugins.Plugins;
import app.startup.StartupTask;
import app.state.ActivityHolder;
import app.tabs.TabSection;
import app.theme.StyleHost;
import app.webview.BaseWebSection;
import app.webview.CompositeHandler;
import app.webview.BrowserState;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import com.mivario.mobile.framework.MainScreenView;
import com.mivario.mobile.framework.section.elements.features.BarcodeDelegate;
import com.mivario.mobile.framework.ui.browsers.InternalBrowser;
import com.google.android.gms.internal.measurement.f3_2;
import net.yslibrary.android.keyboardvisibilityevent.AutoActivityLifecycleCallback;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardLayoutListener;
import net.yslibrary.android.keyboardvisibilityevent.SimpleUnregistrar;
import com.welsavel.shoecarnival.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Job;

import permissions.PermissionStatus;

public abstract class MainActivity extends AppCompatActivity implements StyleHost {
   public static final int DEFAULT_VALUE = 0;
   /**
    * Created anew on each onStart and used to post the delayed start task.
    */
   public Handler handler;
   /**
    * Pending WebView file-chooser callback; onActivityResult delivers the picked URIs to it once
    * and then clears it.
    */
   public ValueCallback filePathCallback;
   /**
    * Fallback for a chooser result that carries neither clip data nor a data URI, as when a camera
    * capture writes straight to this URI.
    */
   public Uri cameraImageUri;
   public InternalBrowser browser;
   public int lastState;
   /**
    * True between onStart and onStop.
    */
   public boolean isStarted;
   public final f3_2 activityHelper;
   public final MainPresenter controller;
   public final ArrayList pendingItems;
   /** The activity's extensions (custom.ActivityExtension); downloads go to them in mode 1. */
   public final ArrayList extensions = new ArrayList();

   /**
    * Registration happens at construction, before onCreate, so ActivityHolder points at the most
    * recently constructed instance. The helper must be built before the presenter because the
    * presenter is created from it.
    */
   public MainActivity() {
      ActivityHolder.activity = this;
      ActivityHolder.style = new Style((StyleHost) this);
      this.activityHelper = new f3_2((KeyEvent.Callback) this, 11);
      this.controller = new MainPresenter(this.activityHelper);
      this.pendingItems = new ArrayList();
      new ArrayList();
   }

   /**
    * Only "file" URIs are inspected; other schemes come back unchanged in a one-element array.
    * EXIF orientations 3, 6 and 8 rewrite the file rotated by 180, 90 or 270 degrees. Any other
    * value, including 1 or a missing tag (read as 1), leaves the file alone. For example, a photo
    * tagged 6 is saved upright after a 90 degree turn. The returned URI is the same one passed in,
    * since the file is rewritten in place.
    */
   public static Uri[] getCorrectedUris(Uri uri) {
      if (Intrinsics.areEqual(uri.getScheme(), "file")) {
         ExifInterface exif;
         try {
            exif = new ExifInterface(UriKt.toFile(uri).getAbsolutePath());
         } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers such as onActivityResult need no
            // throws clause.
            throw rethrow(e);
         }
         int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

         DebugLog.log();
         if (orientation != 1) {
            float degrees;
            if (orientation == 3) {
               degrees = 180.0F;
               rotateImage(uri, degrees);
            } else if (orientation == 6) {
               degrees = 90.0F;
               rotateImage(uri, degrees);
            } else if (orientation == 8) {
               degrees = 270.0F;
               rotateImage(uri, degrees);
            }
         }
      }

      return new Uri[]{uri};
   }

   /**
    * Builds a DownloadManager request that carries the WebView's cookies and user agent for the
    * URL, so downloads that need the web session's cookies can still be fetched. The file name is
    * guessed from the URL, Content-Disposition and MIME type. The file is saved to the public
    * Downloads directory, and the notification shows during the download and after completion.
    */
   public static final void initiateDownload(MainActivity activity, String url, String mimeType, String userAgent, String contentDisposition) {
      activity.getClass();
      DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
      String cookie = CookieManager.getInstance().getCookie(url);
      request.setMimeType(mimeType);
      request.addRequestHeader("cookie", cookie);
      request.addRequestHeader("User-Agent", userAgent);
      request.setDescription("Downloading a document...");
      // 1 is VISIBILITY_VISIBLE_NOTIFY_COMPLETED.
      request.setNotificationVisibility(1);
      request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimeType));
      DownloadManager downloadManager = (DownloadManager) activity.getSystemService("download");
      Intrinsics.checkNotNull(downloadManager);
      downloadManager.enqueue(request);
      Toast.makeText(activity, "Downloading File", Toast.LENGTH_LONG).show();
   }

   /**
    * Lets other classes run the framework back behaviour directly, skipping this class's
    * onBackPressed override.
    */
   public static final void invokeBackPressed(MainActivity activity) {
      activity.superOnBackPressed();
   }

   /**
    * Decodes the whole file, deletes it, and writes the rotated bitmap back to the same path as
    * JPEG at quality 95. A decode failure or write error is rethrown unchecked.
    */
   public static void rotateImage(Uri uri, float degrees) {
      try {
         String absolutePath = UriKt.toFile(uri).getAbsolutePath();
         Bitmap bitmap = BitmapFactory.decodeFile(absolutePath);
         bitmap.getByteCount();
         DebugLog.log();
         UriKt.toFile(uri).delete();
         Matrix matrix = new Matrix();
         matrix.postRotate(degrees);
         Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
         rotated.getByteCount();
         DebugLog.log();
         FileOutputStream stream = new FileOutputStream(absolutePath);
         rotated.compress(Bitmap.CompressFormat.JPEG, 95, stream);
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Adds the update view on top of the main container. The update button's listener is given the
    * URL and container. The skip button is only made visible and wired to onSkip when canSkip is
    * true.
    */
   public final void showUpdateView(String updateUrl, boolean canSkip, Function0 onSkip) {
      ViewGroup mainContainer = (ViewGroup) this.findViewById(R.id.main_container);
      View updateView = this.getLayoutInflater().inflate(R.layout.update_view, mainContainer, false);
      mainContainer.addView(updateView);
      updateView.findViewById(R.id.update_button).setOnClickListener(new SnackbarActionListener(this, updateUrl, mainContainer));
      if (canSkip) {
         View skipButton = updateView.findViewById(R.id.skip_update_button);
         skipButton.setOnClickListener(new SnackbarActionListener(mainContainer, updateView, onSkip));
         skipButton.setVisibility(View.VISIBLE);
      }
   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      String resultUrl = null;
      boolean handled = true;
      // File chooser result
      if (requestCode == 987) {
         Uri[] uris;
         // -1 is RESULT_OK. A multi-select result arrives as clip data, and its URIs are passed on
         // without EXIF correction. A single pick or camera capture goes through getCorrectedUris.
         if (resultCode == -1) {
            if ((data != null ? data.getClipData() : null) != null) {
               Intrinsics.checkNotNull(data);
               ClipData clipData = data.getClipData();
               Intrinsics.checkNotNull(clipData);
               ArrayList list = new ArrayList();
               int itemCount = clipData.getItemCount();

               for (int index = 0; index < itemCount; ++index) {
                  Uri itemUri = clipData.getItemAt(index).getUri();
                  Intrinsics.checkNotNullExpressionValue(itemUri, "it.getItemAt(x).uri");
                  list.add(itemUri);
               }

               uris = (Uri[]) list.toArray(new Uri[0]);
            } else {
               Uri selectedUri;
               if ((data != null ? data.getData() : null) != null) {
                  Intrinsics.checkNotNull(data);
                  selectedUri = data.getData();
               } else {
                  selectedUri = this.cameraImageUri;
               }

               Intrinsics.checkNotNull(selectedUri);
               uris = getCorrectedUris(selectedUri);
            }
         } else {
            // A canceled chooser still gets an empty array, so the WebView callback always
            // completes. The callback is then cleared so a later result cannot reach it twice.
            uris = new Uri[0];
         }

         ValueCallback callback = this.filePathCallback;
         if (callback != null) {
            callback.onReceiveValue(uris);
         }

         this.filePathCallback = null;
      } else {
         // Any request code other than 987 is treated as a possible barcode scan for the current
         // tab, but only while its bridge holds a non-empty callback URL.
         MainPresenter presenter = this.controller;
         BaseWebSection section = (TabSection) presenter.tabs.get(presenter.currentTab);
         EventBuffer bridge = section.jsBridge;
         if (((String) bridge.callbackUrl).length() != 0) {
            // Barcode scanner result (request code IntentIntegrator.REQUEST_CODE); a canceled scan
            // yields a result with null contents, so no URL is built from it.
            IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);

            if (scanResult != null && scanResult.getContents() != null) {
               DebugLog.log();
               BarcodeDelegate delegate = (BarcodeDelegate) bridge.barcodeDelegate;
               String contents = scanResult.getContents();
               Intrinsics.checkNotNullExpressionValue(contents, "result.contents");
               String formatName = scanResult.getFormatName();
               Intrinsics.checkNotNullExpressionValue(formatName, "result.formatName");
               // When the delegate takes over the value, no URL is built and the result falls
               // through to super.
               if (!delegate.shouldOverrideValueProcessing(contents, formatName)) {
                  String urlTemplate = (String) bridge.callbackUrl;
                  BarcodeDelegate valueDelegate = (BarcodeDelegate) bridge.barcodeDelegate;
                  String valueContents = scanResult.getContents();
                  Intrinsics.checkNotNullExpressionValue(valueContents, "result.contents");
                  String valueFormatName = scanResult.getFormatName();
                  Intrinsics.checkNotNullExpressionValue(valueFormatName, "result.formatName");
                  String encoded = Uri.encode(valueDelegate.onValue(valueContents, valueFormatName));
                  Intrinsics.checkNotNullExpressionValue(encoded, "encode(delegate.onValue(\u2026ents, result.formatName))");
                  // Each "%@" in the template is replaced by the URI-encoded value. For example,
                  // the template "scan?code=%@" with value "A B" becomes "scan?code=A%20B".
                  // Clearing callbackUrl afterwards means the next unrelated result is not read as
                  // a scan.
                  resultUrl = urlTemplate.replace("%@", encoded);
                  bridge.callbackUrl = "";
               }
            }
         }

         if (resultUrl != null) {
            BrowserState router = section.navigator;
            router.getClass();
            // The tab's navigator may claim the URL first; it is loaded into the tab only if not
            // claimed.
            if (!router.shouldOverrideUrlLoading(resultUrl)) {
               section.loadUrl(resultUrl);
            }
         } else {
            handled = false;
         }

         if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
         }
      }
   }

   @Override
   public void onBackPressed() {
      // Back handling goes in order: a full-screen browser closes, or handles the press itself. In
      // login states 3 and 4, an enabled login section swallows it. Otherwise the current tab may
      // consume it, and if it doesn't, a non-default tab switches to the default tab. Anything
      // left over is sent to the system.
      MainPresenter presenter = this.controller;
      Iterator iterator = ((AppLoginListener) presenter.loginController).listeners.iterator();
      if (iterator.hasNext()) {
         ArgumentChecks.check(iterator.next());
         throw null;
      }

      MainScreenView view = presenter.view;
      if (view.isShowingFullScreenBrowser()) {
         if (!view.onFullScreenBrowserBackButton()) {
            view.hideFullScreenBrowser();
         }
      } else {
         int loginState = presenter.loginState;
         if (loginState == 3 || loginState == 4) {
            LoginSection loginSection = presenter.loginSection;
            if (loginSection == null) {
               Intrinsics.throwUninitializedPropertyAccessException("loginSection");
               throw null;
            }

            // A disabled login section lets the press fall through to the system.
            if (loginSection.isEnabled()) {
               return;
            }
         } else if (!presenter.tabs.isEmpty()) {
            if (((TabSection) presenter.tabs.get(presenter.currentTab)).handleBackPressed()) {
               return;
            }

            int currentTab = presenter.currentTab;
            AppConfig config = presenter.config;
            if (config == null) {
               Intrinsics.throwUninitializedPropertyAccessException("config");
               throw null;
            }

            int defaultTab = config.sectionsLoading.defaultSection;
            if (currentTab != defaultTab) {
               presenter.selectTab(defaultTab);
               return;
            }
         }

         view.sendBackButtonClickToSystem();
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      // The saved bundle is not passed on, so the superclass starts as on a fresh launch.
      super.onCreate(null);
      this.setContentView(R.layout.main_activity);
      ViewGroup progressContainer = (ViewGroup) this.findViewById(R.id.progress_container);
      progressContainer.removeAllViews();
      View splash = View.inflate(this, R.layout.default_splash, null);
      Intrinsics.checkNotNullExpressionValue(splash, "inflate(this, R.layout.default_splash, null)");
      progressContainer.addView(splash);
      MainPresenter presenter = this.controller;
      AppLoginListener pluginHost = (AppLoginListener) presenter.loginController;
      MainScreenView view = presenter.view;
      List<Object> addedPlugins = view.getAddedPlugins();
      AppLoginListener registry = pluginHost;
      registry.getClass();
      Intrinsics.checkNotNullParameter(addedPlugins, "plugins");
      // Plugins supplied by the view are registered before initialize runs and before any
      // lifecycle event is dispatched.
      registry.plugins.addAll(addedPlugins);
      presenter.initialize();
      presenter.setState(2);
      String configUserAgent = view.getConfigUserAgent();
      Intrinsics.checkNotNullParameter(configUserAgent, "<set-?>");
      // The configured user agent is stored globally before the startup coroutine is launched.
      Plugins.userAgent = configUserAgent;
      StartupTask startupTask = new StartupTask(presenter, null);
      BuildersKt.launch(presenter.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, startupTask);
      Plugins.dispatch(((AppLoginListener) presenter.loginController).listeners, LoginEventAction.onCreate);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      MainPresenter presenter = this.controller;
      CoroutineScope scope = presenter.scope;
      // Cancelling the presenter scope's job stops its coroutines, including the startup task
      // launched in onCreate. A scope without a job is reported with an IllegalStateException.
      Job job = (Job) scope.getCoroutineContext().get(Job.Key);
      if (job == null) {
         throw new IllegalStateException(("Scope cannot be cancelled because it does not have a job: " + scope).toString());
      }

      job.cancel((CancellationException) null);
      SessionPlugin repository = (SessionPlugin) presenter.configRepository;
      repository.getClass();
      WebViewConfigHandler listener = presenter.configListener;
      Intrinsics.checkNotNullParameter(listener, "listener");
      // The listener entry is removed so the repository holds no reference to this destroyed
      // presenter.
      repository.listeners.remove(listener);
      Plugins.dispatch(((AppLoginListener) presenter.loginController).listeners, LoginEventAction.onDestroy);
      // Cleanup runs last, after plugins have received onDestroy.
      presenter.cleanup();
   }

   @Override
   public final void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // setIntent makes later getIntent calls return this new intent instead of the launch intent.
      this.setIntent(intent);
      MainPresenter presenter = this.controller;
      String deepLinkUrl = presenter.view.getDeepLinkUrl();
      if (presenter.shouldHandleUrl(deepLinkUrl)) {
         AppConfig config = presenter.config;
         if (config == null) {
            Intrinsics.throwUninitializedPropertyAccessException("config");
            throw null;
         }

         // A handled deep link always loads in the default tab, switching to it first when another
         // tab is showing.
         int defaultTab = config.sectionsLoading.defaultSection;
         if (defaultTab != presenter.currentTab) {
            presenter.selectTab(defaultTab);
         }

         TabSection urlLoader = (TabSection) presenter.tabs.get(defaultTab);
         Intrinsics.checkNotNull(deepLinkUrl);
         urlLoader.loadUrl(deepLinkUrl);
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      Plugins.dispatch(((AppLoginListener) this.controller.loginController).listeners, LoginEventAction.onPause);
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      Intrinsics.checkNotNullParameter(permissions, "permissions");
      Intrinsics.checkNotNullParameter(grantResults, "grantResults");
      MainPresenter presenter = this.controller;
      presenter.getClass();
      PermissionRequestManager requestManager = presenter.deepLinkHandler;
      requestManager.getClass();
      // Finds the first pending request whose code matches. With no match, the reply goes to
      // super.
      Iterator iterator = requestManager.requests.iterator();
      boolean handled;
      int index;
      Object candidate;
      do {
         boolean hasNext = iterator.hasNext();
         handled = true;
         index = 0;
         if (!hasNext) {
            candidate = null;
            break;
         }

         candidate = iterator.next();
      } while (((PermissionRequest) candidate).requestCode != requestCode);

      PermissionRequest request = (PermissionRequest) candidate;
      if (request != null) {
         // Grant code 0 (PERMISSION_GRANTED) maps to GRANTED, and any other code to DENIED.
         // Statuses are paired with permission names up to the shorter array. For example,
         // [CAMERA, RECORD_AUDIO] with [0, -1] gives CAMERA→GRANTED and RECORD_AUDIO→DENIED.
         ArrayList statuses = new ArrayList(grantResults.length);
         for (int grantResult : grantResults) {
            statuses.add(grantResult == 0 ? PermissionStatus.GRANTED : PermissionStatus.DENIED);
         }

         int length = permissions.length;
         ArrayList pairs = new ArrayList(Math.min(CollectionsKt.collectionSizeOrDefault(statuses, 10), length));
         for (Object status : statuses) {
            if (index >= length) {
               break;
            }

            String permission = permissions[index];
            pairs.add(new Pair(permission, status));
            ++index;
         }

         Map results = MapsKt.toMap(pairs);
         // Empty arrays, as the system returns for an interrupted request, set the request's state
         // to 2 instead of delivering results.
         if (results.isEmpty()) {
            request.state = 2;
         } else {
            requestManager.deliverResults(request, results);
         }
      } else {
         handled = false;
      }

      if (handled) {
         return;
      }

      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   @Override
   public void onResume() {
      super.onResume();
      CompositeHandler keyboardListener = new CompositeHandler(5, this);
      // 240 is the adjust-mode mask and 48 is SOFT_INPUT_ADJUST_NOTHING. In that mode the window
      // never resizes, so keyboard visibility could not be detected from layout changes.
      if ((this.getWindow().getAttributes().softInputMode & 240 & 48) == 48) {
         throw new IllegalArgumentException("Parameter:activity window SoftInputMethod is SOFT_INPUT_ADJUST_NOTHING. In this case window will not be resized");
      }

      // Keyboard visibility is inferred from global layout changes of the first content child. The
      // lifecycle callback is given the unregistrar so the layout listener can be detached with
      // the activity.
      View contentView = ((ViewGroup) this.findViewById(android.R.id.content)).getChildAt(0);
      KeyboardLayoutListener layoutListener = new KeyboardLayoutListener(contentView, keyboardListener);
      contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      SimpleUnregistrar unregistrar = new SimpleUnregistrar(this, layoutListener);
      this.getApplication().registerActivityLifecycleCallbacks(new AutoActivityLifecycleCallback(this, unregistrar));
      MainPresenter presenter = this.controller;
      long lastPauseTime = presenter.lastPauseTime;
      // A relogin check runs once the login-check delay has passed since lastPauseTime. For
      // example, with lastPauseTime 1,000,000 ms and delay 300,000 ms, it runs only after
      // 1,300,000 ms. Resetting lastPauseTime to now means the next check waits a full delay
      // again.
      long nextCheckTime = presenter.view.getLoginCheckDelay() + lastPauseTime;
      presenter.tabConfigProvider.getClass();
      if (nextCheckTime < System.currentTimeMillis()) {
         presenter.tabConfigProvider.getClass();
         presenter.lastPauseTime = System.currentTimeMillis();
         presenter.checkForegroundRelogin(true);
      }

      Plugins.dispatch(((AppLoginListener) presenter.loginController).listeners, LoginEventAction.onResume);
   }

   @Override
   public void onStart() {
      super.onStart();
      this.isStarted = true;
      this.handler = new Handler();
      // A task is posted to run 100 ms after start.
      this.handler.postDelayed(new TaskRunnable(0, this), 100L);
      MainPresenter presenter = this.controller;
      ConnectivityStore store = (ConnectivityStore) presenter.connectivityStore;
      store.isActive.set(true);
      ConnectivityMonitor monitor = (ConnectivityMonitor) store.monitor.getValue();
      SwitchLambda onChange = new SwitchLambda(1, store);
      monitor.getClass();
      Job watchJob = monitor.watchJob;
      // Any earlier watch job and network callback are cancelled and unregistered first, so
      // repeated starts don't stack duplicate watchers.
      if (watchJob != null) {
         watchJob.cancel((CancellationException) null);
      }

      NetworkStateCallback networkCallback = monitor.networkCallback;
      if (networkCallback != null) {
         ConnectivityManager connectivityManager = networkCallback.owner.connectivityManager;
         if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
         }
      }

      monitor.networkCallback = new NetworkStateCallback(monitor);
      // The watcher runs on a fresh MainScope, not the presenter scope, and reports changes
      // through the SwitchLambda bound to the store.
      monitor.watchJob = BuildersKt.launch(CoroutineScopeKt.MainScope(), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new IconLoadJob(monitor, onChange, 0));
      Plugins.dispatch(((AppLoginListener) presenter.loginController).listeners, LoginEventAction.onStart);
   }

   @Override
   public void onStop() {
      super.onStop();
      this.isStarted = false;
      MainPresenter presenter = this.controller;
      ((ConnectivityStore) presenter.connectivityStore).isActive.set(false);
      Plugins.dispatch(((AppLoginListener) presenter.loginController).listeners, LoginEventAction.onStop);
   }

   public final void setOverlay(View overlay) {
      Intrinsics.checkNotNullParameter(overlay, "overlay");
      // -1 is MATCH_PARENT, so the overlay fills its container in both directions.
      overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
      ((ViewGroup) this.findViewById(R.id.user_overlay_container)).addView(overlay);
   }

   // Rethrows a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Generic casts are erased at runtime, so the original throwable propagates unchanged. The
      // RuntimeException return type lets callers write "throw rethrow(e)" to end a branch.
      throw (T) thrown;
   }

   private void superOnBackPressed() {
      super.onBackPressed();
   }
}
