package ai.meldavex;

import d9.d_2;

import s9.p_2;

/**
 * Settings handed to Grow.Companion.start. Every field is assigned once, in the constructor.
 */
public class Configuration implements Grow.Configuration {
   private final String apiKey;
   private final String configurationDomain;
   private final String urlProtocol;
   private final boolean isVerboseEnabled;
   private final boolean isAnalyticsEnabledByDefault;
   private final String[] appLinkDomains;
   private final String notificationChannelName;
   /**
    * This is a boxed Boolean, so null is a third state distinct from true and false, unlike the
    * other flags.
    */
   private final Boolean isTestModeEnabled;
   private final boolean keepLauncherActivity;
   private final p_2 onConsoleLog;

   /**
    * Only the first three strings go through the check below. The other reference arguments are
    * stored as given and may be null.
    */
   public Configuration(String apiKey, String configurationDomain, String urlProtocol, boolean isVerboseEnabled, boolean isAnalyticsEnabledByDefault, String[] appLinkDomains, String notificationChannelName, Boolean isTestModeEnabled, boolean keepLauncherActivity, p_2 onConsoleLog) {
      d_2.u(apiKey, "apiKey");
      d_2.u(configurationDomain, "configurationDomain");
      d_2.u(urlProtocol, "urlProtocol");
      this.apiKey = apiKey;
      this.configurationDomain = configurationDomain;
      this.urlProtocol = urlProtocol;
      this.isVerboseEnabled = isVerboseEnabled;
      this.isAnalyticsEnabledByDefault = isAnalyticsEnabledByDefault;
      this.appLinkDomains = appLinkDomains;
      this.notificationChannelName = notificationChannelName;
      this.isTestModeEnabled = isTestModeEnabled;
      this.keepLauncherActivity = keepLauncherActivity;
      this.onConsoleLog = onConsoleLog;
   }

   public final String getApiKey$sdk_release() {
      return this.apiKey;
   }

   /**
    * Returns the stored array itself, so changes a caller makes to it show up in this
    * configuration.
    */
   public final String[] getAppLinkDomains$sdk_release() {
      return this.appLinkDomains;
   }

   public final String getConfigurationDomain$sdk_release() {
      return this.configurationDomain;
   }

   public final boolean getKeepLauncherActivity$sdk_release() {
      return this.keepLauncherActivity;
   }

   public final String getNotificationChannelName$sdk_release() {
      return this.notificationChannelName;
   }

   public final p_2 getOnConsoleLog$sdk_release() {
      return this.onConsoleLog;
   }

   public final String getUrlProtocol$sdk_release() {
      return this.urlProtocol;
   }

   public final boolean isAnalyticsEnabledByDefault$sdk_release() {
      return this.isAnalyticsEnabledByDefault;
   }

   public final Boolean isTestModeEnabled$sdk_release() {
      return this.isTestModeEnabled;
   }

   public final boolean isVerboseEnabled$sdk_release() {
      return this.isVerboseEnabled;
   }
}
