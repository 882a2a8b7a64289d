package app.webview4;

import android.webkit.JavascriptInterface;

import androidx.lifecycle.LifecycleCoroutineScopeImpl;
import androidx.lifecycle.o_2;
import androidx.lifecycle.u_2;

import app.bridge.JavascriptBridge;

import ca.c1_2;
import ca.t0_2;
import ca.z_2;

import com.mivario.shoecarnivalqa.MainActivity;

import java.util.concurrent.atomic.AtomicReference;

import kotlinx.coroutines.internal.p_2;

import l9.h_2;

public final class UrlHandlerBridge implements JavascriptBridge {
   public final MainActivity activity;
   public final String name;

   public UrlHandlerBridge(MainActivity activity) {
      this.activity = activity;
      this.name = "url_handler";
   }

   @JavascriptInterface
   public final void loadUrl(String url, int tabIndex) {
      d9.d_2.u(url, "url");
      u_2 owner = this.activity;
      d9.d_2.u(owner, "<this>");
      o_2 lifecycle = owner.getLifecycle();
      d9.d_2.u(lifecycle, "<this>");
      LifecycleCoroutineScopeImpl scope;
      // Reuse the lifecycle's coroutine scope, creating and registering it on first use.
      while (true) {
         AtomicReference scopeRef = lifecycle.a;
         scope = (LifecycleCoroutineScopeImpl) scopeRef.get();
         if (scope != null) {
            break;
         }
         t0_2 job = new c1_2(null);
         kotlinx.coroutines.scheduling.d_2 defaultDispatcher = z_2.a;
         h_2 context = job.y(((da.d_2) p_2.a).t);
         scope = new LifecycleCoroutineScopeImpl(lifecycle, context);
         int stored;
         while (true) {
            if (scopeRef.compareAndSet(null, scope)) {
               stored = 1;
               break;
            }
            if (scopeRef.get() != null) {
               stored = 0;
               break;
            }
         }
         if (stored != 0) {
            kotlinx.coroutines.scheduling.d_2 registerDispatcher = z_2.a;
            d9.d_2.Z(scope, ((da.d_2) p_2.a).t, new androidx.lifecycle.p_2(scope, null), 2);
            break;
         }
      }
      kotlinx.coroutines.scheduling.d_2 launchDispatcher = z_2.a;
      d9.d_2.Z(scope, p_2.a, new TabUrlLoader(this, url, tabIndex, null), 2);
   }

   @Override
   public final String getName() {
      return name;
   }
}
