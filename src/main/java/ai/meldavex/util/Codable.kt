package ai.meldavex.util

import org.json.JSONObject

/**
 * What the SDK stores as JSON: read back with fromJSON, written with toJSON, and told apart by its
 * unique key.
 */
internal interface Codable {
    fun fromJSON(json: JSONObject)

    fun toJSON(): JSONObject

    /**
     * Must survive a toJSON and fromJSON round trip, as Event's id does.
     */
    fun getUniqueKey(): String
}
