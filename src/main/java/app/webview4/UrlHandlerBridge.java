/*
 * Exposes loadUrl to page JavaScript under the name url_handler. Each call launches TabUrlLoader
 * in the activity's lifecycle scope on the main dispatcher. WebView calls JavascriptInterface
 * methods off the main thread, so the tab switch and page load reach the UI thread this way.
 * Pending work is cancelled when the activity is destroyed.
 */
package app.webview4;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import app.js.bridge.JsInterface;

import com.mivario.shoecarnivalqa.MainActivity;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class UrlHandlerBridge implements JsInterface {
   public final MainActivity activity;
   public final String name;

   public UrlHandlerBridge(MainActivity activity) {
      this.activity = activity;
      this.name = "url_handler";
   }

   @JavascriptInterface
   public final void loadUrl(String url, int tabIndex) {
      Intrinsics.checkNotNullParameter(url, "url");
      // The activity's lifecycle scope, made on first use.
      LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(this.activity);
      // Passing a null completion is fine because launch supplies the coroutine's own continuation
      // through create.
      BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new TabUrlLoader(this, url, tabIndex, null));
   }

   @Override
   public final String getName() {
      return name;
   }
}
