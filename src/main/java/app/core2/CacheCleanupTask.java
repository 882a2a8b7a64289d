package app.core2;

import java.util.Iterator;

import buffer.EventBuffer;
import model.BaseEvent;

/**
 * Walks at most {@code maxRemovals} buffered events. Mode 0 sends events the buffer does not
 * report as expired while sending is enabled and drops them; other modes only drop expired events.
 */
public final class CacheCleanupTask implements Runnable {
  public final long startTimeMillis;
  public final int maxRemovals;
  public final EventBuffer cache;
  public final Iterator iterator;
  public final int mode;

  public CacheCleanupTask(
          EventBuffer cache,
          Iterator iterator,
          int maxRemovals,
          long startTimeMillis,
          int mode
  ) {
    this.cache = cache;
    this.iterator = iterator;
    this.maxRemovals = maxRemovals;
    this.startTimeMillis = startTimeMillis;
    this.mode = mode;
  }

  @Override
  public final void run() {
    if (mode == 0) {
      try {
        int removedCount = 0;
        // The counter counts visited events, not removals; kept events still use up maxRemovals,
        // and a limit of 0 or less visits none.
        while (iterator.hasNext() && removedCount++ < maxRemovals) {
          BaseEvent eventRef = (BaseEvent)iterator.next();
          if (!cache.isExpired(eventRef)) {
            // keep the event while sending is disabled
            if (!cache.getClient().getConfig().isEnabled) {
              // Skipping remove leaves the event in the buffer for a later run.
              continue;
            }
            cache.sendEvent(eventRef);
          }
          iterator.remove();
        }
        Long.toString(System.currentTimeMillis() - startTimeMillis);
      } catch (Exception e) {
        e.getMessage();
      }
      return;
    }
    int removedCount = 0;
    // Unexpired events stay in place.
    while (iterator.hasNext() && removedCount++ < maxRemovals) {
      if (cache.isExpired((BaseEvent)iterator.next())) {
        iterator.remove();
      }
    }
    Long.toString(System.currentTimeMillis() - startTimeMillis);
  }
}
