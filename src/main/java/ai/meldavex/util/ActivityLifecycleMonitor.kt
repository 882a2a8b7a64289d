/*
 * Tracks the application's activity lifecycle by registering itself for lifecycle callbacks when
 * constructed. A count of started activities drives a foreground flag, and foreground listeners
 * hear only changes of that flag, checked on each resume and on stops not caused by a
 * configuration change. Activity listeners hear every creation, while launch listeners hear only
 * the first. currentActivity follows the latest resume, and shutdown unregisters the callbacks,
 * drops all listeners and clears it.
 */
package ai.meldavex.util

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle

class ActivityLifecycleMonitor(private val context: Context) : Application.ActivityLifecycleCallbacks {
  private val foregroundListeners = mutableListOf<ForegroundListener>()
  private val activityListeners = mutableListOf<ActivityListener>()
  private val launchListeners = mutableListOf<LaunchListener>()
  /**
   * Counts activities started and not yet stopped; it is never decremented below zero.
   */
  private var activityCount = 0
  private var hasLaunched = false

  @get:Synchronized
  var currentActivity: Activity? = null
    private set
  @get:Synchronized
  var isForeground: Boolean = false
    private set

  /**
   * The cast throws if the given context is not the Application itself.
   */
  init {
    (context as Application).registerActivityLifecycleCallbacks(this)
  }

  @Synchronized
  private fun notifyActivityListeners(activity: Activity, savedInstanceState: Bundle?) {
    activityListeners.forEach {
      it.onActivityCreated(activity, savedInstanceState)
    }
  }

  @Synchronized
  private fun notifyForegroundListeners() {
    // With one started activity (count 1) and the flag false, a resume sets it true and notifies
    // once; later resumes leave it and notify nobody.
    if (activityCount >= 1) {
      if (!isForeground) {
        isForeground = true
        foregroundListeners.forEach {
          it.onForegroundStateChanged(true)
        }
      }
    } else {
      if (isForeground) {
        isForeground = false
        foregroundListeners.forEach {
          it.onForegroundStateChanged(false)
        }
      }
    }
  }

  @Synchronized
  private fun notifyLaunchListeners() {
    launchListeners.forEach {
      it.onApplicationLaunched()
    }
  }

  @Synchronized
  fun addActivityListener(listener: ActivityListener) {
    // A listener added twice is kept once, so it is notified once per event.
    if (!activityListeners.contains(listener)) {
      activityListeners.add(listener)
    }
  }

  @Synchronized
  fun addForegroundListener(listener: ForegroundListener) {
    if (!foregroundListeners.contains(listener)) {
      foregroundListeners.add(listener)
    }
  }

  @Synchronized
  fun addLaunchListener(listener: LaunchListener) {
    if (!launchListeners.contains(listener)) {
      launchListeners.add(listener)
    }
  }

  /**
   * Launch listeners fire only for the first activity created in this process, so recreation or
   * a later activity does not count as another cold start.
   */
  override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    notifyActivityListeners(activity, savedInstanceState)
    if (!hasLaunched) {
      hasLaunched = true
      notifyLaunchListeners()
    }
  }

  override fun onActivityDestroyed(activity: Activity) {
    // The reference is cleared only when no activity remains started, so a destroy while another
    // activity is started keeps it.
    if (activityCount == 0) {
      currentActivity = null
    }
  }

  override fun onActivityPaused(activity: Activity) {}

  override fun onActivityResumed(activity: Activity) {
    currentActivity = activity
    notifyForegroundListeners()
  }

  override fun onActivitySaveInstanceState(activity: Activity, savedInstanceState: Bundle) {}

  override fun onActivityStarted(activity: Activity) {
    ++activityCount
  }

  override fun onActivityStopped(activity: Activity) {
    if (activityCount > 0) {
      --activityCount
    }
    // A rotation stops one instance and starts another, so skipping here avoids reporting
    // background while the count briefly drops.
    if (!activity.isChangingConfigurations) {
      notifyForegroundListeners()
    }
  }

  @Synchronized
  fun removeActivityListener(listener: ActivityListener) {
    activityListeners.remove(listener)
  }

  @Synchronized
  fun removeForegroundListener(listener: ForegroundListener) {
    foregroundListeners.remove(listener)
  }

  @Synchronized
  fun removeLaunchListener(listener: LaunchListener) {
    launchListeners.remove(listener)
  }

  @Synchronized
  fun shutdown() {
    (context as Application).unregisterActivityLifecycleCallbacks(this)
    foregroundListeners.clear()
    activityListeners.clear()
    launchListeners.clear()
    currentActivity = null
  }

  /**
   * Does nothing when no activity has been resumed or after shutdown.
   */
  inline fun <reified T : Any> launchActivity() {
    currentActivity?.let {
      it.startActivity(Intent(it, T::class.java))
    }
  }

  interface ActivityListener {
    fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?)
  }

  interface ForegroundListener {
    fun onForegroundStateChanged(isInForeground: Boolean)
  }

  interface LaunchListener {
    fun onApplicationLaunched()
  }
}
