package app.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.emoji2.text.k_2;

import app.actions.BarButtonAction;

import app.browser.TaggedPair;

import app.client.LoggedInStateCheck;

import app.events.EventBuffer;

import app.lifecycle.Lifecycle;

import app.login.SectionPopulator;

import app.measurement.Binder2;
import app.measurement.Component;

import app.policy.Policy;

import app.runtime.Checks;

import app.startup.Initializer;

import app.webview.BaseWebSection;

import ai.meldavex.campaign.DispatchTask;

import com.google.android.gms.internal.measurement.g3_2;
import com.google.android.gms.internal.measurement.l3_2;
import com.google.android.gms.internal.measurement.n3_2;
import com.google.android.gms.internal.measurement.o3_2;
import com.google.android.gms.internal.measurement.p3_2;
import com.google.android.gms.internal.measurement.q3_2;
import com.google.android.gms.internal.measurement.x3_2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Holds a single Context. Most interface callbacks here are no-ops.
 */
public final class ServiceContext implements Lifecycle, Initializer, k_2, q3_2 {
   public Context context;

   public ServiceContext(Context context) {
      BarButtonAction.requireNonNull(context);
      Context applicationContext = context.getApplicationContext();
      BarButtonAction.requireNonNull(applicationContext);
      this.context = applicationContext;
   }

   /**
    * Modes 4 and 6 store the application context without a null check. Every other mode
    * null-checks and stores the given context as is.
    */
   public ServiceContext(Context context, int mode) {
      switch(mode) {
      case 1:
         Checks.requireParameter(context, "context");
         this.context = context;
         return;
      case 2:
         Checks.requireParameter(context, "context");
         this.context = context;
         return;
      case 4:
         this.context = context.getApplicationContext();
         return;
      default:
         Checks.requireParameter(context, "context");
         this.context = context;
         return;
      case 6:
         this.context = context.getApplicationContext();
         return;
      case 10:
         BarButtonAction.requireNonNull(context);
         this.context = context;
      }
   }

   /**
    * mode and flag are ignored.
    */
   public ServiceContext(Context context, int mode, int flag) {
      this.context = context;
   }

   public Binder2 getLogger() {
      Component component = Component.getOrCreate(this.context, null, null);
      Binder2 logger = component.logger;
      Component.checkInitialized(logger);
      return logger;
   }

   public SharedPreferences getPreferences(String id) {
      // The file name is "login_info" plus the id, opened in private mode. For example, id "7"
      // uses "login_info7".
      return this.context.getSharedPreferences("login_info" + id, 0);
   }

   @Override
   public final void addListener(SectionPopulator listener) {
      Checks.requireParameter(listener, "listener");
   }

   @Override
   public final void dispatch(SectionPopulator populator) {
      populator.populateSections();
   }

   @Override
   public final void flush() {
   }

   public ApplicationInfo getAppInfo(int flags, String packageName) throws PackageManager.NameNotFoundException {
      PackageManager packageManager = this.context.getPackageManager();
      return packageManager.getApplicationInfo(packageName, flags);
   }

   public String getLogin(String id) {
      Checks.requireParameter(id, "id");
      String login = this.getPreferences(id).getString("login", "");
      Checks.requireNotNull(login);
      return login;
   }

   public PackageInfo getPackageInfo2(int flags, String packageName) throws PackageManager.NameNotFoundException {
      PackageManager packageManager = this.context.getPackageManager();
      return packageManager.getPackageInfo(packageName, flags);
   }

   /**
    * A same-uid caller is checked as this app itself. Otherwise the caller's package is looked up,
    * and a missing API or unknown uid gives false.
    */
   public boolean isCallerInstant() {
      if(Binder.getCallingUid() == android.os.Process.myUid()) {
         return LoggedInStateCheck.isInstantApp(this.context);
      } else {
         if(Checks.hasInstantAppApi()) {
            PackageManager packageManager = this.context.getPackageManager();
            String nameForUid = packageManager.getNameForUid(Binder.getCallingUid());
            if(nameForUid != null) {
               PackageManager callerPackageManager = this.context.getPackageManager();
               return callerPackageManager.isInstantApp(nameForUid);
            }
         }

         return false;
      }
   }

   @Override
   public final boolean isEnabled() {
      return false;
   }

   @Override
   public Object c() {
      Context ctx = this.context;
      Object flagState = l3_2.f;
      String buildType = Build.TYPE;
      String buildTags = Build.TAGS;
      boolean isEngBuild = buildType.equals("eng");
      o3_2 result = n3_2.o;
      // Overrides are only read on eng/userdebug builds signed with dev or test keys.
      if((isEngBuild || buildType.equals("userdebug")) && (buildTags.contains("dev-keys") || buildTags.contains("test-keys"))) {
         // Device-protected storage is readable before the user unlocks the device, so the file
         // can be read early.
         if(Build.VERSION.SDK_INT >= 24 && !ctx.isDeviceProtectedStorage()) {
            ctx = ctx.createDeviceProtectedStorageContext();
         }

         // Disk access on this thread is allowed only for this block. The previous policy is
         // restored in finally.
         StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();

         try {
            StrictMode.allowThreadDiskWrites();
            o3_2 overridesFile;
            found: {
               missing: {
                  File file;
                  try {
                     file = new File(ctx.getDir("phenotype_hermetic", 0), "overrides.txt");
                  } catch (RuntimeException e) {
                     Log.e("HermeticFileOverrides", "no data dir", e);
                     break missing;
                  }

                  if(file.exists()) {
                     overridesFile = new p3_2(file);
                     break found;
                  }
               }

               overridesFile = result;
            }

            if(overridesFile.a()) {
               File file = (File)overridesFile.b();
               g3_2 overrides;
               try {
                  BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                  parsed: {
                     try {
                        HashMap byPackage = new HashMap<>();
                        HashMap decodedValues = new HashMap<>();

                        while(true) {
                           String line = reader.readLine();
                           if(line != null) {
                              // The limit of 3 keeps spaces inside the value. Lines with fewer
                              // parts are logged and skipped.
                              String[] parts = line.split(" ", 3);
                              if(parts.length != 3) {
                                 Log.e("HermeticFileOverrides", line.length() != 0 ? "Invalid: ".concat(line) : new String("Invalid: "));
                                 continue;
                              }

                              String packageName = new String(parts[0]);
                              String flagName = Uri.decode(new String(parts[1]));
                              // Decoded values are cached by their raw text, so repeated values
                              // are decoded once.
                              String flagValue = (String)decodedValues.get(parts[2]);
                              if(flagValue == null) {
                                 String rawValue = new String(parts[2]);
                                 flagValue = Uri.decode(rawValue);
                                 // A value is cached only if it decodes to under 1024 chars or
                                 // decoding returned the same object.
                                 if(flagValue.length() < 1024 || flagValue == rawValue) {
                                    decodedValues.put(rawValue, flagValue);
                                 }
                              }

                              // Flags are grouped per package. A later line for the same package
                              // and flag overwrites the earlier one.
                              if(!byPackage.containsKey(packageName)) {
                                 byPackage.put(packageName, new HashMap<>());
                              }

                              ((Map)byPackage.get(packageName)).put(flagName, flagValue);
                              continue;
                           }

                           String path = String.valueOf(file);
                           // 7 covers "Parsed ". For example, a 30-char path gives a capacity of
                           // 37.
                           int capacity = path.length() + 7;
                           Log.i("HermeticFileOverrides", new StringBuilder(capacity).append("Parsed ").append(path).toString());
                           overrides = new g3_2(byPackage);
                           break parsed;
                        }
                     } catch (Throwable e) {
                        // The reader is closed before the original error is rethrown.
                        try {
                           reader.close();
                        } catch (Throwable closeError) {
                           x3_2.a.g(e, closeError);
                        }

                        throw e;
                     }
                  }

                  reader.close();
               } catch (IOException e) {
                  // Read failures leave c() as unchecked exceptions, after the finally block
                  // restores the policy.
                  throw new RuntimeException(e);
               }

               result = new p3_2(overrides);
            }
         } finally {
            StrictMode.setThreadPolicy(policy);
         }
      }

      // Returns n3_2.o unless the build qualifies and the overrides file was found and parsed.
      return result;
   }

   public void onRebind(Intent intent) {
      if(intent == null) {
         this.getLogger().errors.log("onRebind called with null intent");
      } else {
         String action = intent.getAction();
         this.getLogger().verbose.logValue(action, "onRebind called. action");
      }
   }

   public void onUnbind(Intent intent) {
      if(intent == null) {
         this.getLogger().errors.log("onUnbind called with null intent");
      } else {
         String action = intent.getAction();
         this.getLogger().verbose.logValue(action, "onUnbind called for intent. action");
      }
   }

   @Override
   public Policy createPolicy() {
      return new EventBuffer(1);
   }

   @Override
   public final void prepare() {
   }

   @Override
   public final void registerCallback(BaseWebSection section) {
   }

   @Override
   public final ViewGroup createContainer(ViewGroup parent) {
      return new FrameLayout(this.context);
   }

   @Override
   public final View createSpacer() {
      return new Space(this.context);
   }

   @Override
   public final void start() {
   }

   @Override
   public final void pause() {
   }

   @Override
   public final void resume() {
   }

   @Override
   public final void setConfig(TaggedPair config) {
   }

   @Override
   public final void finish() {
   }

   @Override
   public final void reset() {
   }

   @Override
   public final void destroy() {
   }

   @Override
   public final void release() {
   }

   @Override
   public void f(Checks callback) {
      androidx.emoji2.text.a_2 threadFactory = new androidx.emoji2.text.a_2("EmojiCompatInitializer");
      // Runs at most one worker. The unbounded deque queues further tasks instead of starting more
      // threads.
      ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 15L, TimeUnit.SECONDS, new LinkedBlockingDeque(), threadFactory);
      // Lets the single thread exit after 15 s idle, so no thread stays alive between uses.
      executor.allowCoreThreadTimeOut(true);
      executor.execute(new DispatchTask(this, callback, executor, 3));
   }
}
