/*
 * Wraps an Android Context to open per-id SharedPreferences files and to act as a LoginSection.
 * CredentialsStore reads and writes its entries through getPreferences and getLogin. Most
 * lifecycle callbacks are empty. dispatch, createPolicy, createContainer and createSpacer do real
 * work, and the last two build views from the held context.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import app.browser.TaggedPair;

import buffer.EventBuffer;


import app.login.SectionPopulator;


import app.runtime.Checks;


import app.webview.BaseWebSection;

import java.util.Objects;

public final class ServiceContext implements LoginSection {
   public Context context;

   /**
    * Keeps the application context instead of the one passed in; a null argument or a null
    * application context throws.
    */
   public ServiceContext(Context context) {
      Objects.requireNonNull(context);
      Context applicationContext = context.getApplicationContext();
      Objects.requireNonNull(applicationContext);
      this.context = applicationContext;
   }

   /**
    * Modes 4 and 6 keep the application context and throw on a null argument when dereferencing
    * it; mode 10 and all other modes check for null and keep the given context.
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
         Objects.requireNonNull(context);
         this.context = context;
      }
   }

   /**
    * Reads neither mode nor flag and stores the context as given, without a null check.
    */
   public ServiceContext(Context context, int mode, int flag) {
      this.context = context;
   }

   public SharedPreferences getPreferences(String id) {
      // The file name is "login_info" plus the id, e.g. "login_info42"; mode 0 is
      // Context.MODE_PRIVATE.
      return this.context.getSharedPreferences("login_info" + id, 0);
   }

   @Override
   public final void addListener(SectionPopulator listener) {
      // Only checks that the listener is non-null; it is not kept.
      Checks.requireParameter(listener, "listener");
   }

   @Override
   public final void dispatch(SectionPopulator populator) {
      populator.populateSections();
   }

   @Override
   public final void flush() {
   }

   public String getLogin(String id) {
      Checks.requireParameter(id, "id");
      // Returns the raw stored string, defaulting to empty; CredentialsStore decrypts it.
      String login = this.getPreferences(id).getString("login", "");
      Checks.requireNotNull(login);
      return login;
   }

   @Override
   public final boolean isEnabled() {
      return false;
   }

   @Override
   public Object createPolicy() {
      // Each call returns a new EventBuffer built with 1.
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

   public final void reset() {
   }

   public final void destroy() {
   }

   public final void release() {
   }
}
