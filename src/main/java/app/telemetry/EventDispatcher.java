/*
 * Queues SDK work as tasks on a single background thread, so tasks run in the order they are
 * submitted. A lock-guarded integer state controls whether work is posted. Each public entry point
 * wraps its arguments in a task object with a numeric kind and submits it. Activity events also
 * change AppLifecycle throttling directly on the calling thread.
 */
package app.telemetry;

import common.EventThreadFactory;

import android.app.Activity;
import android.os.Bundle;

import app.analytics.InitResult;
import app.analytics.LifecycleEvent;
import app.analytics.ResultCallback;

import app.browser.LocationTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import jobs.ThreeArgTask;

import work.TwoArgTask;

import app.core2.AppLifecycle;

import model.BaseEvent;

/**
 * Runs SDK work on a single background thread. Nothing is posted to the executor
 * once the state marks the dispatcher as stopped.
 */
public final class EventDispatcher implements ResultCallback, tracking.Scheduler {
  public static final EventDispatcher instance;
  public final ExecutorService executor;
  /**
   * Starts at 1; 2 means running and 3, 4 or 5 mean stopped. The lock serializes reads and writes.
   */
  public volatile int state;
  public final ReentrantLock stateLock;
  
  public EventDispatcher() {
    ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor(new EventThreadFactory());
    executor = newSingleThreadExecutor;

    state = 1;
    stateLock = new ReentrantLock();
  }

  /**
   * DispatchTask kind 0 calls this before forwarding an event to the client.
   */
  public static boolean isRunning(EventDispatcher service) {
      return service.getState() == 2;
  }

  /**
   * Returns false without queuing when stopped; otherwise LocationTask kind 7 handles the event on
   * the worker thread.
   */
  public final boolean enqueue(BaseEvent event) {
      if (isStopped()) return false;
      Runnable task = new LocationTask(this, event, 7);
      executor.execute(task);
      return true;
  }

  public final void onActivityEvent(LifecycleEvent eventType, Activity activity, Bundle args2) {
      int activityEventType = eventType.ordinal();
      AppLifecycle lifecycle = AppLifecycle.INSTANCE;
      // Throttling changes happen even when stopped, because they run before the stop check:
      // ordinal 1 sets it and ordinal 3 resets and clears it.
      if (activityEventType != 1) {
          if (activityEventType == 3) {
              AppLifecycle.reset();
              lifecycle.setThrottled(false);
          }
      } else {
          synchronized(AppLifecycle.class) {}
          lifecycle.setThrottled(true);
      }
      if (isStopped()) return;
      Runnable task = new ThreeArgTask(this, eventType, activity, args2, 2);
      executor.execute(task);
  }

  public final void reportUserId(String userId) {
      if (isStopped()) return;
      Runnable task = new LocationTask(this, userId, 8);
      executor.execute(task);
  }

  public final void reportError(String errorType, String errorMessage) {
      if (isStopped()) return;
      Runnable task = new TwoArgTask(this, errorType, errorMessage, 7);
      executor.execute(task);
  }

  @Override
  public final void onResult(InitResult result, Object event) {
      // Results reach the worker thread as TwoArgTask kind 5, carrying the result and its extra
      // data.
      if (isStopped() || EventClient.instance == null) return;
      Runnable task = new TwoArgTask(this, result, event, 5);
      executor.execute(task);
  }

  public final int getState() {
    stateLock.lock();
    int v = state;
    stateLock.unlock();
    return v;
  }

  public final void setState(int newValue) {
    stateLock.lock();
    state = newValue;
    stateLock.unlock();
  }

  public final boolean isStopped() {
      // Each getState call takes the lock on its own, so the up to three reads are not one atomic
      // check.
      return getState() == 5 || getState() == 4 || getState() == 3;
  }

  static {
    instance = new EventDispatcher();
  }
}
