package ai.meldavex.device

import android.content.SharedPreferences

/** The device settings that outlive the process, kept in the SDK's preferences. */
internal class DefaultsManager(private val isAnalyticsEnabledByDefault: Boolean, private val sharedPreferences: SharedPreferences) {
    /**
     * Until a value is set, this follows the default given at construction. Once set, the stored
     * value wins.
     */
    var analyticsEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_ANALYTICS_ENABLED, isAnalyticsEnabledByDefault)
        set(value) = sharedPreferences.edit().putBoolean(KEY_ANALYTICS_ENABLED, value).apply()

    /**
     * True until it is set otherwise.
     */
    var trackingAllowed: Boolean
        get() = sharedPreferences.getBoolean(KEY_TRACKING_ALLOWED, true)
        set(value) = sharedPreferences.edit().putBoolean(KEY_TRACKING_ALLOWED, value).apply()

    var hasCrashed: Boolean
        get() = sharedPreferences.getBoolean(KEY_HAS_CRASHED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_HAS_CRASHED, value).apply()

    var userId: String?
        get() = sharedPreferences.getString(KEY_USER_ID, null)
        set(value) = sharedPreferences.edit().putString(KEY_USER_ID, value).apply()

    var pushToken: String?
        get() = sharedPreferences.getString(KEY_PUSH_TOKEN, null)
        set(value) = sharedPreferences.edit().putString(KEY_PUSH_TOKEN, value).apply()

    /** Null until the system setting has been seen once. */
    var notificationsEnabled: Boolean?
        get() = if (sharedPreferences.contains(KEY_NOTIFICATIONS_ENABLED)) sharedPreferences.getBoolean(KEY_NOTIFICATIONS_ENABLED, false) else null
        set(value) {
            if (value == null) sharedPreferences.edit().remove(KEY_NOTIFICATIONS_ENABLED).apply()
            else sharedPreferences.edit().putBoolean(KEY_NOTIFICATIONS_ENABLED, value).apply()
        }

    var postNotificationsPermissionHasAlreadyBeenRequested: Boolean
        get() = sharedPreferences.getBoolean(KEY_PERMISSION_REQUESTED, false)
        set(value) = sharedPreferences.edit().putBoolean(KEY_PERMISSION_REQUESTED, value).apply()

    fun doesUserHasBeenLogged(id: String): Boolean =
        sharedPreferences.getStringSet(KEY_LOGGED_USERS, null)?.contains(id) ?: false

    fun setUserHasBeenLogged(id: String) {
        // A new set is stored, because the set returned by getStringSet must not be modified.
        // Adding an id that is already there changes nothing.
        val users = sharedPreferences.getStringSet(KEY_LOGGED_USERS, null).orEmpty() + id
        sharedPreferences.edit().putStringSet(KEY_LOGGED_USERS, users).apply()
    }

    companion object {
        private const val KEY_ANALYTICS_ENABLED = "analyticsEnabled"
        private const val KEY_TRACKING_ALLOWED = "trackingAllowed"
        private const val KEY_HAS_CRASHED = "hasCrashed"
        private const val KEY_USER_ID = "userId"
        private const val KEY_PUSH_TOKEN = "pushToken"
        private const val KEY_NOTIFICATIONS_ENABLED = "notificationsEnabled"
        private const val KEY_PERMISSION_REQUESTED = "postNotificationsPermissionRequested"
        private const val KEY_LOGGED_USERS = "loggedUsers"
    }
}
