/*
 * Holds the fixed settings that a caller hands to the SDK at start-up: API key, configuration
 * domain, URL protocol, feature flags, app-link domains, notification channel name, optional test
 * mode and a console-log callback. All values are set once in the constructor and only read back
 * through getters.
 */
package ai.meldavex;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public class Configuration implements Grow.Configuration {
   private final String apiKey;
   private final String configurationDomain;
   private final String urlProtocol;
   private final boolean isVerboseEnabled;
   private final boolean isAnalyticsEnabledByDefault;
   private final String[] appLinkDomains;
   private final String notificationChannelName;
   /**
    * Boxed Boolean allows a third state: null, in addition to true and false.
    */
   private final Boolean isTestModeEnabled;
   private final boolean keepLauncherActivity;
   /**
    * Receives a log message and its severity; it is not null-checked, so callers must handle a
    * null callback.
    */
   private final Function2<String, Grow.Severity, Unit> onConsoleLog;

   public Configuration(String apiKey, String configurationDomain, String urlProtocol, boolean isVerboseEnabled, boolean isAnalyticsEnabledByDefault, String[] appLinkDomains, String notificationChannelName, Boolean isTestModeEnabled, boolean keepLauncherActivity, Function2<String, Grow.Severity, Unit> onConsoleLog) {
      // Only these three strings are required; each check throws naming the parameter, before any
      // field is set.
      Intrinsics.checkNotNullParameter(apiKey, "apiKey");
      Intrinsics.checkNotNullParameter(configurationDomain, "configurationDomain");
      Intrinsics.checkNotNullParameter(urlProtocol, "urlProtocol");
      this.apiKey = apiKey;
      this.configurationDomain = configurationDomain;
      this.urlProtocol = urlProtocol;
      this.isVerboseEnabled = isVerboseEnabled;
      this.isAnalyticsEnabledByDefault = isAnalyticsEnabledByDefault;
      // The array reference is stored as given, so later changes to the caller's array show
      // through getAppLinkDomains.
      this.appLinkDomains = appLinkDomains;
      this.notificationChannelName = notificationChannelName;
      this.isTestModeEnabled = isTestModeEnabled;
      this.keepLauncherActivity = keepLauncherActivity;
      this.onConsoleLog = onConsoleLog;
   }

   public final String getApiKey() {
      return this.apiKey;
   }

   /**
    * Returns the same array the constructor received, not a copy.
    */
   public final String[] getAppLinkDomains() {
      return this.appLinkDomains;
   }

   public final String getConfigurationDomain() {
      return this.configurationDomain;
   }

   public final boolean getKeepLauncherActivity() {
      return this.keepLauncherActivity;
   }

   public final String getNotificationChannelName() {
      return this.notificationChannelName;
   }

   public final Function2<String, Grow.Severity, Unit> getOnConsoleLog() {
      return this.onConsoleLog;
   }

   public final String getUrlProtocol() {
      return this.urlProtocol;
   }

   public final boolean isAnalyticsEnabledByDefault() {
      return this.isAnalyticsEnabledByDefault;
   }

   public final Boolean isTestModeEnabled() {
      return this.isTestModeEnabled;
   }

   public final boolean isVerboseEnabled() {
      return this.isVerboseEnabled;
   }
}
