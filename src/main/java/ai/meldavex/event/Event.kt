package ai.meldavex.event

import ai.meldavex.campaign.ConditionType
import ai.meldavex.util.Codable
import org.json.JSONObject
import java.util.Date
import java.util.UUID

/**
 * One event as it is queued, stored and sent. The type says which kind of trigger condition it
 * can count for; key and value are optional details, such as the campaign of a campaign event.
 */
internal data class Event(
    var type: ConditionType = ConditionType.CUSTOM_EVENT,
    var name: String = "",
    var key: String? = null,
    var value: Any? = null,
    var date: Date = Date(),
    var id: String = UUID.randomUUID().toString()
) : Codable {
    companion object {
        const val ID = "id"
        const val TYPE = "type"
        const val NAME = "name"
        const val KEY = "key"
        const val VALUE = "value"
        const val DATE = "date"
    }

    /**
     * Throws JSONException on a missing field and IllegalArgumentException on an unknown type
     * name. runQueuedTask catches both.
     */
    override fun fromJSON(json: JSONObject) {
        id = json.getString(ID)
        type = ConditionType.valueOf(json.getString(TYPE))
        name = json.getString(NAME)
        key = if (json.isNull(KEY)) null else json.getString(KEY)
        // value comes back as whatever JSON type was stored, not its original class.
        value = if (json.isNull(VALUE)) null else json.get(VALUE)
        // Dates are stored as epoch milliseconds.
        date = Date(json.getLong(DATE))
    }

    /**
     * A null key or value is written as JSON null, so fromJSON's isNull checks find it.
     */
    override fun toJSON(): JSONObject {
        return JSONObject()
            .put(ID, id)
            .put(TYPE, type.name)
            .put(NAME, name)
            .put(KEY, key ?: JSONObject.NULL)
            .put(VALUE, value ?: JSONObject.NULL)
            .put(DATE, date.time)
    }

    /**
     * Only the id is the key, though equality compares every field.
     */
    override fun getUniqueKey(): String = id
}
