/*
 * Stores one user attribute as a string plus a type tag. It converts to and from JSON and orders
 * attributes by timestamp.
 */
package ai.meldavex.attribute

import ai.meldavex.util.Codable
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

internal data class Attribute(
    var key: String = "",
    var value: String? = null,
    var type: AttributeType = AttributeType.STRING,
    var userId: String = "",
    var date: Date = Date()
) : Codable, Comparable<Attribute> {
    companion object {
        const val KEY = "key"
        const val VALUE = "value"
        const val TYPE = "type"
        const val USER_ID = "userId"
        const val DATE = "date"
    }

    /**
     * Only the date is compared. Two attributes with different keys but the same date compare as
     * 0, even though equals reports them as different.
     */
    override fun compareTo(other: Attribute): Int {
        return this.date.compareTo(other.date)
    }

    @Throws(JSONException::class)
    override fun fromJSON(json: JSONObject) {
        this.key = json.getString(KEY)
        // An absent or JSON-null value becomes null, which matches toJSON writing JSONObject.NULL.
        this.value = if (json.has(VALUE) && !json.isNull(VALUE)) json.getString(VALUE) else null
        this.type = AttributeType.fromInt(json.getInt(TYPE)) as AttributeType
        this.userId = json.getString(USER_ID)
        this.date = Date(json.getLong(DATE))
    }

    /**
     * Converts the stored string according to type. For NUMBER, "3.5" becomes 3.5 and "abc"
     * becomes null. For BOOLEAN, only "true" (in any case) gives true. A DATE parse failure is not
     * caught.
     */
    fun getRawValue(): Any? {
        return when (type) {
            AttributeType.STRING -> value
            AttributeType.NUMBER -> try {
                value?.toDouble()
            } catch (e: NumberFormatException) {
                null
            }

            AttributeType.BOOLEAN -> value?.toBoolean()
            AttributeType.DATE -> value?.let { AttributeManager.DATE_FORMAT.parse(it) }
        }
    }

    override fun getUniqueKey(): String {
        // Joined with no separator, so key "age" and userId "u1" give "ageu1".
        return key + userId
    }

    override fun toJSON(): JSONObject {
        return JSONObject()
            .put(KEY, key)
            .put(VALUE, value ?: JSONObject.NULL)
            .put(TYPE, type.value)
            .put(USER_ID, userId)
            .put(DATE, date.time)
    }
}
