/*
 * Downloads a remote properties document into a ConfigSource, building its address from a template
 * and retrying by recursion. fetchWithRetry opens the connection through the ConnectionFactory
 * held in the ConfigMap. It wraps the connection in an HttpResponseStream with index 1, so closing
 * releases both the connection and the input. The response body is parsed when the status is below
 * 300 and not -1.
 */
package app.transport;

import app.core.EventConfig;
import app.http.HttpResult;
import app.model.ConfigSource;
import app.data.ConfigMap;

import java.io.IOException;
import java.io.InputStream;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.text.DecimalFormat;
import java.util.UUID;

public final class PropertyFetcher {
  /**
   * Formats the whole-minute count as plain digits. Being static, it shares the rounding mode set
   * by any constructor call with all callers.
   */
  public static final DecimalFormat minuteFormat = new DecimalFormat("#");

  public PropertyFetcher() {
    minuteFormat.setRoundingMode(RoundingMode.UP);
  }
  
  // Retries with one attempt less on a rejected response or any failure; an empty source once no attempts remain
  public static ConfigSource fetchWithRetry(String siteId, String mobileUid, ConfigMap configMap, int retries) {
    if (retries <= 0)
      return new ConfigSource(); 
    HttpResponseStream stream = null;
    ConfigSource fetched;
    try {
      // Minutes since the epoch, so the value changes once per minute; for example, 1800000 ms
      // gives 30.
      String timestamp = minuteFormat.format(System.currentTimeMillis() / 60000L);
      String seed = UUID.randomUUID().toString();
      // The system property telemetry.propertiesUrl, when set, replaces this address template.
      String url = System.getProperty("telemetry.propertiesUrl", "https://%SID%.cdn4.forter.com/mob/%SID%/prop.json?t=%TS%&s=%BS%&u=%UID%&r=%RT%&seed=%SEED%&bn=%BNUMBER%")
                          .replace("%SID%", siteId)
                          .replace("%UID%", mobileUid)
                          .replace("%TS%", String.valueOf(timestamp))
                          .replace("%RT%", String.valueOf(retries))
                          .replace("%BS%", "bec7a6ae1bac2e5b77203c2653b1d10b")
                          .replace("%BNUMBER%", String.valueOf(58))
                          .replace("%BNAME%", "2.1.2")
                          .replace("%SEED%", seed);
      // Every placeholder occurrence is replaced, and %RT% carries the remaining attempts, so
      // starting at 3 sends 3, 2, then 1. A ConfigMap whose factory is not a ConnectionFactory
      // throws ClassCastException, which leads to a retry.
      HttpURLConnection connection = ((ConnectionFactory) configMap.connectionFactory).openConnection(url);
      InputStream input;
      try {
        // An error status makes getInputStream throw, so the error stream is used instead.
        input = connection.getInputStream();
      } catch (IOException e) {
        input = connection.getErrorStream();
      } 
      stream = new HttpResponseStream(connection, input, null, 1);
      HttpResult result = new HttpResult(connection);
      // A status of -1, or of 300 and above, starts another attempt while this stream stays open.
      // The stream is closed only after the nested attempts return.
      if (result.statusCode < 300 && result.statusCode != -1) {
        String body = (String)result.body;
        fetched = new ConfigSource(body);
      } else {
        fetched = fetchWithRetry(siteId, mobileUid, configMap, retries - 1);
      }
    } catch (Throwable e) {
      // Any Throwable, including an Error, closes the current stream before the next attempt with
      // one retry fewer.
      EventConfig.closeQuietly(stream);
      return fetchWithRetry(siteId, mobileUid, configMap, retries - 1);
    }
    EventConfig.closeQuietly(stream);
    return fetched;
  }
}
