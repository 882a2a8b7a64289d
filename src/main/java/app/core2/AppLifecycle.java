/*
 * Holds one shared throttle flag and the time it last changed, and decides whether background
 * networking should be reduced. That happens only when the event client initialises, the reduce
 * setting is on, and neither throttling nor the ten-second cooldown applies.
 */
package app.core2;

import app.analytics.ConfigKey;
import app.telemetry.EventClient;

public final class AppLifecycle {

  public boolean throttled = false;
  /**
   * Starts at -1, so before any change only the throttle flag counts.
   */
  public long lastChangeMillis = -1;
  public static final AppLifecycle INSTANCE = new AppLifecycle();

  public static synchronized void reset() {

  }

  public final synchronized void setThrottled(boolean throttled) {
    this.throttled = throttled;
    this.lastChangeMillis = System.currentTimeMillis();
  }

  // true while throttled or within ten seconds of the last change
  public final synchronized boolean isWithinCooldown() {
    return throttled || lastChangeMillis + 10_000 >= System.currentTimeMillis();
  }

  public final synchronized boolean shouldReduce() {
    final EventClient client = EventClient.instance;
    return 
            client.ensureInitialized(false) 
                    && client.getConfig().settings.getBoolean(ConfigKey.REDUCE_BACKGROUND_NETWORKING) 
                    && !isWithinCooldown();
  }

}
