package ai.meldavex.util

import android.content.SharedPreferences
import org.json.JSONObject

/** Keeps the blacklist that the server's configuration response carries. */
internal class BlacklistManager(private val sharedPreferences: SharedPreferences) {
    fun updateAndSave(configuration: JSONObject) {
        // A configuration without a blacklist clears the stored one, because putString with null
        // removes the key.
        sharedPreferences.edit().putString(KEY_BLACKLIST, configuration.optJSONArray(KEY_BLACKLIST)?.toString()).apply()
    }

    companion object {
        const val KEY_BLACKLIST = "blacklist"
    }
}
