/*
 * Builds HttpURLConnection objects with a configurable connect timeout, a fixed 20000 ms read
 * timeout and a JSON content type. The same connect timeout and a retry count of zero are reported
 * through the ConnectionPolicy methods. The timeout starts at 15000 ms. The no-argument
 * constructor replaces it with the NETWORK_INITIAL_SOCKET_TIMEOUT setting when EventClient has a
 * config, and the other constructor takes it directly.
 */
package app.transport;

import android.content.Context;

import app.analytics.AnalyticsConfig;
import app.analytics.ConfigKey;
import app.network.ConnectionPolicy;
import app.telemetry.EventClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final
class ConnectionFactory
implements ConnectionPolicy {
  public int connectTimeout = 15000;
  
  public ConnectionFactory() {
    AnalyticsConfig config = EventClient.instance.getConfig();
    if (config != null) {
      ConfigKey key = ConfigKey.NETWORK_INITIAL_SOCKET_TIMEOUT;
      this.connectTimeout = config.settings.getInt(key);
    } 
  }
  
  public ConnectionFactory(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }
  
  /**
   * Copies each entry as a request property, casting keys and values to String. Any failure, such
   * as a non-String entry, stops the copying silently, and properties already set stay on the
   * connection.
   */
  public static void applyHeaders(HttpURLConnection connection, Map<?, ?> headers) {
    if (headers == null) {
      return;
    }
    try {
      for (Map.Entry<?, ?> entry : headers.entrySet())
        connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue()); 
    } catch (Exception e) {}
  }
  
  @Override
  public final int connectTimeoutMillis(Context context, String leaderboardId) {
    return this.connectTimeout;
  }
  
  public final HttpURLConnection openConnection(String url) throws IOException {
    HttpURLConnection connection = (HttpURLConnection)(new URL(url)).openConnection();
    connection.setConnectTimeout(this.connectTimeout);
    connection.setReadTimeout(20000);
    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
    connection.setDoInput(true);
    return connection;
  }
  
  @Override
  public final int maxRetries(Context context, String leaderboardId, boolean attemptsRemain) {
    return 0;
  }
}
