package app.setup

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Builds the controller that asks for the notification permission once every [sessionsInterval]
 * sessions: in the first session, then in every [sessionsInterval]-th one after it, while the
 * permission is not granted.
 */
class PermissionControllerBuilder(private val activity: Activity) {
    /**
     * The default of 1 asks in every session until the permission is granted.
     */
    var sessionsInterval: Int = 1

    /** The interval must be at least 1: zero or a negative one is refused. */
    fun build(): PermissionController {
        // Checked here because the controller takes the session count modulo this value, and 0
        // would divide by zero.
        require(sessionsInterval >= 1) { "sessionsInterval must be at least 1" }
        return PermissionController(activity, sessionsInterval)
    }
}

class PermissionController(private val activity: Activity, private val sessionsInterval: Int) {
    private val prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** True from this controller's request until its answer comes back. */
    var awaitingAnswer = false
        private set

    /** Counts this session, then asks when the count falls on the interval. */
    fun requestNotificationsIfEligible() {
        // Counted before any early return, so sessions add up on older Android and after a grant
        // too.
        val session = prefs.getInt(KEY_SESSIONS, 0) + 1
        prefs.edit().putInt(KEY_SESSIONS, session).apply()
        // The permission exists from Android 13 (API 33); before it notifications need no grant.
        if (Build.VERSION.SDK_INT < 33) return
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) return
        // Example: with interval 3 it asks in sessions 1, 4 and 7. A session skipped while waiting
        // for an answer is not made up later.
        if (awaitingAnswer || (session - 1) % sessionsInterval != 0) return
        awaitingAnswer = true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
    }

    /** Takes the answer to this controller's request; other request codes are not ours. */
    fun handlePermissionResult(requestCode: Int, grantResults: IntArray) {
        // grantResults is not read. A grant shows up through checkSelfPermission in a later
        // session.
        if (requestCode == REQUEST_CODE) awaitingAnswer = false
    }

    /** Keeps the platform's answer: the request itself is paced by the session count. */
    fun shouldShowRationale(permission: String, platformAnswer: Boolean): Boolean = platformAnswer

    companion object {
        /**
         * Answers come back through handlePermissionResult by this code, so it must differ from
         * the activity's other request codes.
         */
        const val REQUEST_CODE = 4101
        private const val PREFS = "permission_controller"
        private const val KEY_SESSIONS = "sessions"
    }
}
