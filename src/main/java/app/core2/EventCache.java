package app.core2;

import java.util.HashMap;

import org.json.JSONException;

import app.analytics.AnalyticsConfig;
import app.analytics.ConfigKey;
import app.analytics.TimestampedValue;
import app.telemetry.EventClient;
import model.BaseEvent;

/**
 * Remembers recently seen events so that an unchanged repeat is recognised as a duplicate.
 * Cache duration is configured with {@link ConfigKey#EVENT_CACHE_FOR_SECONDS}.
 */
public abstract class EventCache {
  /**
   * Keyed by buildKey; each value holds the expiry time in milliseconds and the event's JSON.
   */
  public static final HashMap<String, TimestampedValue> entries = new HashMap<>();

  /**
   * Adds given event to cache, expiring after the configured number of seconds.
   * @param event event to be cached
   */
  public static void cacheEvent(BaseEvent event) {
    // Without a config nothing is stored, so the event counts as new next time too.
    final AnalyticsConfig config = EventClient.instance.getConfig();
    if (config == null) {
      return;
    }
    final int cacheExpiration = config.settings.getInt(ConfigKey.EVENT_CACHE_FOR_SECONDS);
    // A setting of 30 gives an expiry 30000 ms from now.
    final Long expiryMillis = System.currentTimeMillis() + (1000 * cacheExpiration);
    final String key = buildKey(event);
    final TimestampedValue entry = new TimestampedValue(expiryMillis, event.getJson().toString());
    entries.put(key, entry);
  }

  /**
   * Network events get one key per network type, so a type change is not compared with the old
   * type. A JSON error gives null, which HashMap accepts, so all such events share one entry.
   */
  public static String buildKey(BaseEvent event) {
    final String eventName = event.getName();
    try {
      switch (eventName) {
        case "app/network":
          final String connectionType = event.getData().getString("currentNetworkType");
          return eventName + connectionType;
        case "app/active":
          return eventName;
        default:
          return eventName;
      }
    } catch (JSONException e) {
      return null;
    }
  }

  /**
   * Checks if given event is in cache with the same payload. Unseen, expired or changed events
   * are cached instead.
   *
   * @param event the event to check
   * @return whether the event is in cache
   */
  public static synchronized boolean isDuplicate(BaseEvent event) {
    // A null event is never a duplicate and is not cached.
    if (event == null) {
      return false;
    }
    try {
      final String key = buildKey(event);
      if (entries.containsKey(key)) {
        final TimestampedValue entry = entries.get(key);
        // An entry still counts at the exact millisecond it expires.
        boolean isExpired = entry.timestamp < System.currentTimeMillis();
        if (isExpired) {
          // event in cache but is expired
          cacheEvent(event);
          return false;
        }
        final String json = event.getJson().toString();
        // Compares the full JSON text; any change in payload makes it new. A stored null value
        // never matches.
        boolean isOldJson = entry.value != null && entry.value.equals(json);
        if (isOldJson) {
          // event in cache with the same payload
          return true;
        } else {
          // event in cache, is new, store it
          cacheEvent(event);
          event.getJson().toString();
          return false;
        }
      } else {
        // event not in cache, store it
        cacheEvent(event);
        event.getName();
        return false;
      }
    } catch (Exception e) {
      // Any failure treats the event as new so it is not dropped.
      return false;
    }
  }
}
