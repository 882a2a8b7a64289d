/*
 * Keeps one account's login, password and a was-logged-in flag in a SharedPreferences file chosen
 * by an id from credsIdDelegate, which must be assigned before any method runs. Saved strings pass
 * through AppHelpers.encryptString, and read strings pass through decryptString, each with a key
 * built from the id. The login and password fields hold values staged for saveCredentials.
 * restoreCredentials rewrites stored entries that lack a marker, then reports whether both
 * decrypted values are non-empty.
 */
package app.auth;

import android.content.SharedPreferences;

import app.api.StringSource;

import app.helpers.AppHelpers;

import app.logging.DebugLog;

import app.runtime.Checks;

public final class CredentialsStore {
   /**
    * Supplies the id used in the preferences file name and in both key strings; every method
    * throws through Checks.throwUninitialized while it is null, so it must be set first.
    */
   public StringSource credsIdDelegate;
   public final ServiceContext context;
   public final AppHelpers cipher;
   /**
    * Values staged for saveCredentials; a null field leaves the matching stored entry untouched
    * rather than erasing it.
    */
   public String login;
   public String password;

   public CredentialsStore(ServiceContext context, AppHelpers cipher) {
      this.context = context;
      this.cipher = cipher;
   }

   public final String getLogin() {
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         // A missing entry comes back from ServiceContext.getLogin as an empty string, which is
         // still handed to decryptString.
         String storedLogin = this.context.getLogin(idSource.getKey());
         return AppHelpers.decryptString(storedLogin, this.getLoginKey());
      }
   }

   public final String getLoginKey() {
      // The key is the fixed prefix plus the id, so id "42" gives "credentials_key_login42";
      // getPasswordKey uses a different prefix, so the two keys differ for the same id.
      StringBuilder builder = new StringBuilder("credentials_key_login");
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         builder.append(idSource.getKey());
         return builder.toString();
      }
   }

   public final String getPassword() {
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         String id = idSource.getKey();
         Checks.requireParameter(id, "id");
         // Reads the password entry straight from the preferences file; a missing entry defaults
         // to an empty string.
         String storedPassword = this.context.getPreferences(id).getString("password", "");
         Checks.requireNotNull(storedPassword);
         return AppHelpers.decryptString(storedPassword, this.getPasswordKey());
      }
   }

   public final String getPasswordKey() {
      StringBuilder builder = new StringBuilder("credentials_key_pass");
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         builder.append(idSource.getKey());
         return builder.toString();
      }
   }

   public final boolean restoreCredentials() {
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      }

      String storedLogin = this.context.getLogin(idSource.getKey());
      // An empty login means nothing is stored, so no rewrite is attempted and the method falls
      // through to the final check.
      boolean isEmpty = Checks.areEqual(storedLogin, "");
      // Entries without the marker are read back, cleared and stored again through saveCredentials.
      if(!isEmpty && !storedLogin.contains("_lcbosaq_")) {
         idSource = this.credsIdDelegate;
         if(idSource == null) {
            Checks.throwUninitialized("credsIdDelegate");
            throw null;
         }

         String oldLogin = this.context.getLogin(idSource.getKey());
         idSource = this.credsIdDelegate;
         if(idSource == null) {
            Checks.throwUninitialized("credsIdDelegate");
            throw null;
         }

         String passwordId = idSource.getKey();
         Checks.requireParameter(passwordId, "id");
         String oldPassword = this.context.getPreferences(passwordId).getString("password", "");
         Checks.requireNotNull(oldPassword);
         this.login = null;
         this.password = null;
         idSource = this.credsIdDelegate;
         if(idSource == null) {
            Checks.throwUninitialized("credsIdDelegate");
            throw null;
         }

         String clearId = idSource.getKey();
         Checks.requireParameter(clearId, "id");
         // clear() removes every key in this id's file, including wasLoggedInLastTime, so that
         // flag reads false afterwards; apply updates the in-memory map at once, so the commit in
         // saveCredentials writes on top of the cleared state.
         this.context.getPreferences(clearId).edit().clear().apply();
         // The fields receive the raw stored strings read before the clear, so saveCredentials
         // runs them through encryptString with the current keys.
         this.login = oldLogin;
         this.password = oldPassword;
         this.saveCredentials();
      }

      // True only when both decrypted values are non-empty; after a rewrite this reads the entries
      // just saved.
      return this.getLogin().length() > 0 && this.getPassword().length() > 0;
   }

   public final void saveCredentials() {
      DebugLog.log();
      String currentLogin = this.login;
      String encryptedLogin;
      if(currentLogin != null) {
         encryptedLogin = AppHelpers.encryptString(currentLogin, this.getLoginKey());
      } else {
         encryptedLogin = null;
      }

      String currentPassword = this.password;
      String encryptedPassword;
      if(currentPassword != null) {
         encryptedPassword = AppHelpers.encryptString(currentPassword, this.getPasswordKey());
      } else {
         encryptedPassword = null;
      }

      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         String id = idSource.getKey();
         Checks.requireParameter(id, "id");
         SharedPreferences.Editor editor = this.context.getPreferences(id).edit();
         // Skipping nulls keeps any existing stored entry rather than removing it.
         if(encryptedLogin != null) {
            editor.putString("login", encryptedLogin);
         }

         if(encryptedPassword != null) {
            editor.putString("password", encryptedPassword);
         }

         // commit writes synchronously, unlike the apply calls elsewhere, so the entries are
         // persisted when this method returns.
         editor.commit();
      }
   }

   public final void setWasLoggedIn(boolean wasLoggedIn) {
      DebugLog.log();
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         String id = idSource.getKey();
         Checks.requireParameter(id, "id");
         // Kept in the same file as the credentials, so the clear() in restoreCredentials resets
         // it.
         this.context.getPreferences(id).edit().putBoolean("wasLoggedInLastTime", wasLoggedIn).apply();
      }
   }

   public final boolean wasLoggedIn() {
      StringSource idSource = this.credsIdDelegate;
      if(idSource == null) {
         Checks.throwUninitialized("credsIdDelegate");
         throw null;
      } else {
         String id = idSource.getKey();
         Checks.requireParameter(id, "id");
         // Defaults to false when the flag was never written or was cleared.
         boolean result = this.context.getPreferences(id).getBoolean("wasLoggedInLastTime", false);
         DebugLog.log();
         return result;
      }
   }
}
